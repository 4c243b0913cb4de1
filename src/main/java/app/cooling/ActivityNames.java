package app.cooling;

/**
 * app internal constants
 */
public final class ActivityNames {
	
	/**
	 * Class names are plain strings, four per group, with no compile-time check. Renaming an
	 * activity needs its entry changed here.
	 */
	public final static String[] firstGroup = {
			"cug.mje.akj.JztbtcoActivity",
			"cug.mje.akj.PlubbkrActivity",
			"cug.mje.akj.CbyvrActivity",
			"cug.mje.akj.GjpdcnActivity",
	};
	
	public final static String[] secondGroup = {
			"cug.mje.akj.GfwrActivity",
			"cug.mje.akj.VfvsmtActivity",
			"cug.mje.akj.BjowpdgjActivity",
			"cug.mje.akj.AumsActivity",
	};
	
	public final static String[] thirdGroup = {
			"cug.mje.akj.OndzfActivity",
			"cug.mje.akj.BmosyvoActivity",
			"cug.mje.akj.IlwkgActivity",
			"cug.mje.akj.UcbtnseActivity",
	};
}
