/*
 * Callback receiving a clicked row's view and its adapter position.
 */
package com.zalvodex.phonenumbertracker.screens.adapters;

import android.view.View;

public interface RecyclerViewClickListener {
	public void onClick(View view, int position);
}
