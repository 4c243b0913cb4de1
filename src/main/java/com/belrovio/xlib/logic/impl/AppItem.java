/*
 * Holds one installed app's icon, package, name and description, filled through setters. It can
 * launch or uninstall that app through the Application stored in XFactory, so
 * XFactory.setApplication must have run before either action.
 */
package com.belrovio.xlib.logic.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IAppItem;

/**
  * 
  * @name 应用项<br>
  *
 */
public class AppItem implements IAppItem {
	private Drawable icon = null;
	private String packageName = null;
	private String name = null;
	private String description = null;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void uninstall() {
		// ACTION_DELETE with a package: URI asks the system to show its uninstall screen for
		// packageName.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		// FLAG_ACTIVITY_NEW_TASK is required because the Application used to start the activity is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XFactory.getApplication().startActivity(intent);
	}

	@Override
	public boolean execute() {
		boolean result = true;
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// name is used as the activity class name, so it must hold the launcher activity's
			// full class name, not a display label.
			intent.setClassName(packageName, name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			XFactory.getApplication().startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as no matching activity, is reported as false rather than thrown.
			result = false;
		}
		return result;
	}
}
