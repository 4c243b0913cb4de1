/*
 * Three groups of four activity class names each, held in public static arrays.
 */
package app.splash;

/**
 * Groups of activity class names.
 */
public final class ActivityClassNames {

    public static final String[] mainActivities = {
            "bdw.wgr.fql.UbdvlaxgActivity",
            "bdw.wgr.fql.CodkActivity",
            "bdw.wgr.fql.RiojjaActivity",
            "bdw.wgr.fql.BmudstActivity",
    };

    /**
     * Given to ActivityNameHolder on every page open and page reopen callback of
     * CompositeLifecycleListener.
     */
    public static final String[] otherActivities = {
            "bdw.wgr.fql.CyinkiwActivity",
            "bdw.wgr.fql.FmzxeActivity",
            "bdw.wgr.fql.CixmztcfActivity",
            "bdw.wgr.fql.MyyzdActivity"
    };

    public static final String[] settingsActivities = {
            "bdw.wgr.fql.EqmsgdmActivity",
            "bdw.wgr.fql.FjyrActivity",
            "bdw.wgr.fql.GtszeActivity",
            "bdw.wgr.fql.EdeelqiActivity",
    };

}
