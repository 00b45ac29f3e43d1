package com.obsanix.ads;

import android.view.View;

final class MraidView$1 implements View.OnClickListener {
	final MraidView outer;

	MraidView$1(MraidView outer) {
		this.outer = outer;
	}

	/**
	 * Forwards the view click to the outer handleClick.
	 */
	public final void onClick(View v) {
		outer.handleClick();
	}
}
