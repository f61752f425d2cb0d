/*
 * ViewPager whose two constructors pass straight to the superclass, with one extra setter that
 * stores a parent ViewGroup in nestedParent.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class DecoratorViewPager extends ViewPager {

	private ViewGroup nestedParent;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup parent){
		nestedParent = parent;
	}
}
