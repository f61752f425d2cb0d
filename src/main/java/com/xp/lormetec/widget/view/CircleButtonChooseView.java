/*
 * Shows a list of circular buttons for choosing either a text style or a color, depending on the
 * style passed to setStyle. Each call to setStyle builds a new adapter from the style data or from
 * the ColorPalette colors, and sets it on this RecyclerView. A default position set through
 * setdefaultPositon is passed to the adapter, and scrollToDefaultPosition scrolls the list to it.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.LabelItem;
import com.xp.lormetec.local.data.ColorPalette;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.view.adapter.ColorButtonAdapter;
import com.xp.lormetec.view.adapter.FontButtonAdapter;
import com.xp.lormetec.view.adapter.abs.CircleButtonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于显示文字样式选择和颜色选择列表
 * 
 */
public class CircleButtonChooseView extends RecyclerView {
	public static final int STYLE_FONT = 0;
	public static final int STYLE_COLOR = 1;

	/**
	 * -1 means no default; the adapters are then built without a selected position.
	 */
	private int defaultPosition = -1;

	private CircleButtonAdapter adapter;

	private Context context;

	/**
	 * Starts at 0, which is STYLE_FONT, so building the adapter before setStyle is called produces
	 * the font list.
	 */
	private int style;

	public CircleButtonChooseView(Context context) {
		super(context);
		this.context = context;
	}

	public CircleButtonChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void scrollToDefaultPosition() {
		if (defaultPosition >= 0) {
			scrollToPosition(defaultPosition);
		}
	}

	/**
	 * Replaces any previous adapter. For an unknown style the existing adapter, possibly null, is
	 * set again unchanged.
	 */
	private void initAdapter() {
		switch (style) {
		case STYLE_FONT:
			if (defaultPosition > -1)
				adapter = new FontButtonAdapter(context, defaultPosition);
			else
				adapter = new FontButtonAdapter(context);
			adapter.appendList(getStyleList());
			DebugLog.info("WordStyleJson", "list: "+getStyleList().size());
			break;
		case STYLE_COLOR:
			if (defaultPosition > -1)
				adapter = new ColorButtonAdapter(context, defaultPosition);
			else
				adapter = new ColorButtonAdapter(context);
			adapter.appendList(ColorPalette.getInstance().getColors());
			break;
		default:
			break;
		}
		setAdapter(adapter);
	}

	/**
	 * Returns null until setStyle or setdefaultPositon has built an adapter.
	 */
	@Override
	public CircleButtonAdapter getAdapter() {
		return adapter;
	}

	public List<LabelItem> getStyleList() {
		SparseArray itemsArray = DataClientManager.getInstance().getClient(16)
				.getInfoMap();
		// SparseArray keeps its keys in ascending order, so for keys {3, 1} the list holds the
		// item for key 1 first, then the item for key 3.
		List<LabelItem> items = new ArrayList<LabelItem>(itemsArray.size());
		for (int i = 0; i < itemsArray.size(); i++) {
			items.add((LabelItem) itemsArray.get(itemsArray.keyAt(i)));
		}
		return items;
	}

	/**
	 * 设置样式
	 */
	public void setStyle(int style) {
		this.style = style;
		initAdapter();
	}

	/**
	 * 设置默认的位置
	 */
	public void setdefaultPositon(int position) {
		// The position is stored first, so a later setStyle rebuilds the adapter with it. With no
		// adapter yet, this call builds one using the current style.
		defaultPosition = position;
		if (adapter != null)
			adapter.setPosition(defaultPosition);
		else
			initAdapter();
	}
}
