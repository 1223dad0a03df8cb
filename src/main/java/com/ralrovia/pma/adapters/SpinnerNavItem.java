package com.ralrovia.pma.adapters;

/**
 * An entry of an action-bar navigation spinner: its title and icon.
 */
public class SpinnerNavItem {

	private String title;
	private int icon;

	public SpinnerNavItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}
}
