/*
 * Runs the picture and GIF editing screen: sticker and text-image overlays, text colors,
 * backgrounds and fonts, and GIF playback speed. Click listeners built here turn list taps into
 * changes on the selected overlay, on the shared chosen text style, or on speedRate.
 * generateTextImg fetches a rendered text bitmap from the server with choosedTextFontStyle,
 * decodes it off the UI thread, and then either replaces the selected text view or adds a new one.
 * makeNewGif applies speedRate to a copy of the source, draws overlays into the shared target GIF
 * when any exist, and passes the result to checkGif, which shrinks oversized files before
 * reporting success. Background tasks fill textLists and wordStyleLists, which stay null until
 * those tasks finish.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;

import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.ImageEntry;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.tugele.App;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ThemeDataClient;
import com.xp.lormetec.http.json.FontStyleClient;
import com.xp.lormetec.http.json.object.ColorInfo;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.TextFontStyle;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.http.json.object.LabelItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.touchedit.handler.GifEditHandler;
import com.xp.lormetec.touchedit.handler.HandlerFactory;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.callback.IPPicView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.GifSpeedUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditTextImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that adds text images, stickers and speed control on top of PPicPresenter. It uses the
 * inherited view reference, picHandler, pasterLists and the color and background lists.
 */
public class NewPPicPresenter extends PPicPresenter {
	private static final String TAG = "NewPPicPresenter";
	/**
	 * Data type given to the speed bottom item when the view shows a GIF, so the view can pick the
	 * matching layout.
	 */
	public static final String TYPE_SPEED_GIF = "TYPE_SPEED_GIF";
	public static final String TYPE_SPEED_NO_GIF = "TYPE_SPEED_NO_GIF";

	/**
	 * Style used by the next generateTextImg call. Font-style clicks, color changes and font
	 * changes set it. It is read again when the server result arrives, not when the request is
	 * sent.
	 */
	private TextFontStyle choosedTextFontStyle;
	/**
	 * Stays null until getTextFontStyle gets a non-empty result.
	 */
	private List<Object> textLists;
	/**
	 * Replaced as a whole list by getWordStyleList. Until then, font-name lookups return -1.
	 */
	private List<Object> wordStyleLists;
	/**
	 * Temp path that destrory clears on a worker thread.
	 */
	private String oriVideo = AppFileDirs.getTempDir() + File.separator
			+ "ppic_ori_video.mp4";
	/**
	 * A rate of 1 means the speed is unchanged. Any other value makes makeNewGif work on a sped-up
	 * copy and makes hasChangedSpeed true.
	 */
	private float speedRate = 1f;
	/**
	 * Created once by getSpeedObj and then reused.
	 */
	private NormalBaseObj mSpeedObj;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit checkGif applies.
	 */
	private final int MAX_GIF_SIZE = 10 * 1024 * 1024;
	/**
	 * Set only by checkIsAddSticker, which sets it to true and never back to false. It is reported
	 * by pingClickNext.
	 */
	private boolean isAddPicSticker;
	private boolean isAddWordSticker;
	/**
	 * Starting capacities for the lists. The background list holds 3 fixed entries plus 17 others
	 * (20), and the color list holds 2 fixed entries plus 17 others (19).
	 */
	private final int TEXT_BG_SIZE = 20,TEXT_COLOR_SIZE = 19;

	public NewPPicPresenter(IPPicView picView) {
		super(picView);
	}

	/**
	 * 增加其他的颜色，即除了空色、白色和黑色外的所有颜色
	 */
	private void addOtherColor(List<Object> colors) {
		// A null list, or no App to resolve resources, leaves the list unchanged. The 17 colors
		// are always added in the same order, so list positions match the indexes that
		// getSelectView*Index returns.
		if (colors == null) {
			return;
		}
		App app = MakePicConfig.getConfig().getApp();
		if (app == null) {
			return;
		}
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_1));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_2));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_3));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_4));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_5));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_6));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_7));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_8));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_9));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_10));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_11));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_12));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_13));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_14));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_15));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_16));
		colors.add(ContextCompat.getColor(app, R.color.text_bg_color_17));
	}

	private void changeSpeed(int speed) {
		IPPicView picView = getView();
		if (picView == null) {
			return;
		}
		// Maps the item value to a rate. For example, 30 gives 0.3 and a rate of 0.8, and 80 gives
		// 0.8 and a rate of 1.8. Exactly 50 is not above 0.5, so it gives 1.0 and counts as no
		// speed change. For values 0 to 100 the rate runs from 0.5 to 2.0.
		float precent = speed * 1.0f / 100;
		if (precent > 0.5) {
			speedRate = 1 + precent;
		} else {
			speedRate = 0.5f + precent;
		}
		picView.setGifSpeed(speedRate);
	}

	private void checkGif(String targetGifPath, int width, int height,
			BaseActivity context, Rect region) {
		final String gifPath = targetGifPath;
		File _Gif = new File(gifPath);
		DebugLog.log(TAG, DebugLog.isDebug() ? "checkGif:size=" + _Gif.length()
				/ 1000 + "k,gifPath=" + gifPath : "");
		// A file over 10,485,760 bytes is scaled to 20% per side, so 400x300 becomes 80x60. The
		// scaled file is checked again without further processing, so shrinking repeats until
		// the file fits. The logged size divides by 1000, not 1024.
		if (_Gif.length() > MAX_GIF_SIZE) {
			String smallGif = AppFileDirs.getTempDir() + File.separator
					+ System.currentTimeMillis() + ".gif";
			int newWidth = (int) (width * 0.2);
			int newHeight = (int) (height * 0.2);
			FFmpegUtils.scaleGif(gifPath, smallGif, newWidth, newHeight);
			// When the shared target GIF itself was shrunk, the small file is copied back over it.
			// The next pass then still sees the target path and ends in makeFinish instead of
			// makeSuccess.
			if (PPicPresenter.targetGifPath.equals(gifPath)) {
				AppFileDirs.copyFile(smallGif, gifPath);
				smallGif = gifPath;
			}
			checkGif(smallGif, newWidth, newHeight, context, region);
		} else {
			// The file is within the limit, so the result is reported on the UI thread. The shared
			// target goes to makeFinish, and any other path (a speed-changed copy or the untouched
			// source) goes to makeSuccess.
			runOnUi(context, new Runnable() {

				@Override
				public void run() {
					if (PPicPresenter.targetGifPath.equals(gifPath)) {
						makeFinish();
					} else {
						IPPicView picView = getView();
						if (picView != null) {
							picView.makeSuccess(gifPath);
						}
					}
				}
			});

		}
	}

	/**
	 * Marks which kinds of overlay exist. The text check comes first, so a text view counts as a
	 * word sticker and not as a picture sticker. The loop stops as soon as both kinds have been
	 * seen.
	 */
	private void checkIsAddSticker() {
		if (picHandler != null) {
			List<TouchEditView> editViews = picHandler.getViewList();
			if (editViews != null) {
				for (TouchEditView editView : editViews) {
					if (editView instanceof TouchEditTextImage) {
						isAddWordSticker = true;
					} else if (editView instanceof TouchEditImage) {
						isAddPicSticker = true;
					}
					if (isAddPicSticker && isAddWordSticker) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Only a TextFontStyle item is used. It becomes the chosen style, and the text input popup
	 * opens empty in mode 3.
	 */
	private void clickTextFontStyle(int position) {
		IPPicView picView = getView();
		if (picView == null) {
			return;
		}
		NormalMultiTypeAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		Object item = adapter.getItemPosition(position);
		if (item instanceof TextFontStyle) {
			choosedTextFontStyle = (TextFontStyle) item;
			picView.showInputPopu(null, 3);
		}
	}

	/**
	 * Reports the user start before the adapter checks, so the report is sent even when nothing is
	 * added.
	 */
	private void clickTiezhi(int position) {
		ImagePingback.reportUserStart();
		NormalMultiTypeAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		Object item = adapter.getItemPosition(position);
		if (item instanceof SizedItem) {
			SizedItem pitem = (SizedItem) item;
			if (pitem == null || adapter.getImageFetcher() == null) {
				return;
			}
			// Looks up the sticker image by name at dialog size. A null entry means the image is
			// not available yet, so the user is told to wait and nothing is added.
			ImageEntry entry = adapter.getImageFetcher().getMyObject(
					pitem.getName(), ScreenUtils.dialogWidth,
					ScreenUtils.dialogHeight);
			DebugLog.log(TAG, DebugLog.isDebug() ? "myObject=" + entry : "");
			if (entry != null) {
				addTouchEditImage(entry.getDrawable(), pitem,
						adapter.getContext());
			} else {
				AppUtils.showToast(R.string.wait_tiezhi_download);
			}
		}
	}

	/**
	 * Returns null when there is no view. The data type is fixed by isGif on the first call, and
	 * later calls return the same object.
	 */
	private NormalBaseObj getSpeedObj() {
		IPPicView port = getView();
		if (port == null) {
			return null;
		}
		if (mSpeedObj == null) {
			mSpeedObj = new NormalBaseObj();
			mSpeedObj.setDataType(port.isGif() ? TYPE_SPEED_GIF
					: TYPE_SPEED_NO_GIF);
		}
		return mSpeedObj;
	}

	/**
	 * Changes the font name on the selected view's own style and makes that style the chosen one.
	 * Then it requests a new bitmap, which updateTextImage puts back into the selected view.
	 */
	private void setSelectViewFont(LabelItem item) {
		TouchEditView selectView = getSelectView();
		if (selectView instanceof TouchEditTextImage) {
			TextFontStyle style = ((TouchEditTextImage) selectView)
					.getTextFontStyle();
			if (style != null && item != null) {
				style.setFontName(item.getName());
				choosedTextFontStyle = style;
				generateTextImg(
						((TouchEditTextImage) selectView).getImageText(),
						((TouchEditTextImage) selectView).getProcessedText());
			}
		}
	}

	private void updateTextImageSize(String processedText,
			TouchEditTextImage textImage, Bitmap bitmap) {
		// Resizes only when the processed text differs from what the view already holds, so
		// re-rendering the same text keeps the size the user set.
		if (processedText != null
				&& !processedText.equals(textImage.getProcessedText())) {
			int oldW = textImage.getContenViewtWidth();
			int oldH = textImage.getContenViewtHeight();
			DebugLog.log(TAG,
					DebugLog.isDebug() ? "updateTextImageSize:oldW=" + oldW
							+ ",oldH=" + oldH + ",bitmap.getWidth()="
							+ bitmap.getWidth() + ",bitmap.getHeight()="
							+ bitmap.getHeight() : "");
			// The view takes the bitmap's own size if the bitmap is larger on both sides or the
			// view has no size yet. Otherwise the width is kept and the height follows the
			// bitmap's aspect ratio. For example, an old size of 200x100 with a 300x90 bitmap
			// gives 200 and 90*200/300 = 60, using integer division.
			if ((bitmap.getWidth() > oldW && bitmap.getHeight() > oldH)
					|| oldW == 0 || oldH == 0) {
				textImage.setContentSizeAndRemainPosition(bitmap.getWidth(),
						bitmap.getHeight());
			} else {
				int newW = oldW;
				int newH = bitmap.getHeight() * oldW / bitmap.getWidth();
				textImage.setContentSizeAndRemainPosition(newW, newH);
			}
		}
	}

	/**
	 * onStart shows the no-network message when offline and the load-failure message otherwise.
	 * onStop does nothing.
	 */
	public void addLoadImageListener(GifImageView imageview) {
		if (imageview != null) {
			imageview.setLoadCallback(new GifImageView.LoadCallback() {

				@Override
				public void onStart() {
					if (!HttpUtils.isNetworkConnected(MakePicConfig
							.getConfig().getApp())) {
						AppUtils.showToast(R.string.no_network_connected_toast);
						return;
					}
					AppUtils.showToast(R.string.pic_load_fail);
				}

				@Override
				public void onStop() {

				}
			});
		}
	}

	/**
	 * A null bitmap, picHandler or style adds nothing. The view is created as type 3 with
	 * turn-over disabled, and its content size matches the bitmap.
	 */
	public void addTextImage(Bitmap bitmap, Context context, String text,
			String processedText, TextFontStyle textFontStyle) {
		if (bitmap == null || picHandler == null || textFontStyle == null) {
			return;
		}
		TouchEditView editView = picHandler.createView(3, context,
				new BitmapDrawable(bitmap));
		if (editView != null) {
			editView.setCanTurnOver(false);
			((TouchEditImage) editView).setImageText(text);
			((TouchEditTextImage) editView)
					.setTextFontStyle(textFontStyle.cloneStyle());
			((TouchEditTextImage) editView).setProcessedText(processedText);
			editView.setContentSize(bitmap.getWidth(), bitmap.getHeight());
			// A background color that cannot be parsed is caught and printed. The view keeps its
			// default background and is still added.
			try {
				editView.setBgColor(Color.parseColor(textFontStyle.getBgColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mPPicView.get() != null) {
				mPPicView.get().addView(editView);
			}
		}

	}

	/**
	 * Tab 0 shows stickers, tab 1 shows text styles, and any other position shows the speed
	 * object.
	 */
	public OnRecyclerViewItemClickListener createBottomTitleClickListener() {
		return new OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(int position, View v) {
				IPPicView picView = getView();
				if (picView != null) {
					picView.setChooseTitle(position);
					// 贴纸
					if (position == 0) {
						picView.updateBottomData(pasterLists, position);
					} else if (position == 1) { // 字体
						picView.updateBottomData(textLists, position);
					} else {
						// 速度
						picView.updateBottomData(getSpeedObj(), position);
					}
				}
			}
		};
	}

    @Override
    public OnComplexItemClickListener createTextEditClickListener() {
        return new OnComplexItemClickListener () {

            @Override
            public void onItemClick(int position, int type, int params) {
                IPPicView picView = getView();
                if (picView == null) {
                    return;
                }
                NormalMultiTypeAdapter adapter = picView.getTextEditAdapter();
                if (adapter == null) {
                    return;
                }
                // Type 1 is a color grid whose meaning depends on the view's text edit type: 1
                // sets the text color and 2 sets the background. Type 2 is a font list. Other
                // types are ignored.
                if (type == 1) {
                    adapter.setPosition(position);
                    if (picView.getTextEditType() == 1) {
                        Object cObject = adapter.getItemPosition(position);
                        if (cObject instanceof Integer) {
                            setSelectViewColor((Integer) cObject);
                        }
                    } else if (picView.getTextEditType() == 2) {
                        Object cObject = adapter.getItemPosition(position);
                        if (cObject instanceof Integer) {
                            setSelectViewBg((Integer) cObject);
                        }
                    }
                } else if (type == 2) {
                    adapter.setPosition(position);
                    Object cObject = adapter.getItemPosition(position);
                    if (cObject instanceof LabelItem) {
                        setSelectViewFont((LabelItem) cObject);
                    }
                }

            }
        };
    }

	/**
	 * Type 1 is a sticker, type 2 is a text style, and type 3 passes params as the speed value to
	 * changeSpeed. Other types do nothing.
	 */
	public OnComplexItemClickListener cretaeOnComplexItemClickListener() {
		return new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int position, int type, int params) {
				// 1代表贴纸
				if (type == 1) {
					clickTiezhi(position);
				} else if (type == 2) {
					clickTextFontStyle(position);
				} else if (type == 3) {
					// 速度
					changeSpeed(params);
				}

			}
		};
	}

	/**
	 * Clearing runs on a worker thread so file deletion stays off the calling thread.
	 */
	public void destrory() {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				AppFileDirs.clearDirectory(new File(oriVideo));
			}
		});
	}

	@Override
	public void editText() {
		TouchEditView selectView = getSelectView();
		// Only views that show edit controls open the input popup, prefilled with their current
		// text in mode 3.
		if (selectView instanceof TouchEditImage) {
			if (((TouchEditImage) selectView).showEditControls()) {
				IPPicView picView = getView();
				if (picView != null) {
					picView.showInputPopu(
							((TouchEditImage) selectView).getImageText(),
							3);
				}
			}
		}
	}

	public void generateTextImg(final String text, final String processedText) {
		final IPPicView view = getView();
		if (view != null) {
			// When offline, the method returns before the loading dialog is shown, so there is
			// nothing to hide.
			if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
				AppUtils.showToast(R.string.no_network_connected_toast);
				return;
			}
			view.showLoadingDialog();
			// The URL carries the processed text and the chosen style. A failure or empty response
			// shows the server-down message and hides the dialog.
			HttpClient.post(
					HttpUrls.getTextImageUrl(processedText,
							choosedTextFontStyle), null, new RequestHandler() {

						@Override
						public void onHandlerFail(Object... args) {
							if (view != null) {
								AppUtils.showToast(R.string.server_is_down);
								view.hideLoadingDialog();
							}
						}

						@Override
						public void onHandlerSucc(Object... args) {
							byte[] bytes = null;
							// Only a byte[] in the first argument counts as a result. Anything
							// else takes the failure branch.
							if (args != null && args.length > 0
									&& args[0] instanceof byte[]) {
								bytes = (byte[]) args[0];
							}
							if (bytes != null) {
								final byte[] bytes2 = bytes;
								// Decoding runs on a worker thread, and the result goes back to
								// the UI thread to touch views.
								ExecuteFactory.execute(new Runnable() {

									@Override
									public void run() {
										final Bitmap bit = BitmapFactory
												.decodeByteArray(bytes2, 0,
														bytes2.length);
										runOnUi(view.getContext(),
												new Runnable() {

													@Override
													public void run() {
														if (bit == null) {
															if (view != null) {
																AppUtils.showToast(R.string.server_is_down);
																view.hideLoadingDialog();
															}
														} else {
															if (view != null) {
																view.hideLoadingDialog();
																// If the selected view is a text image, it gets the
																// new bitmap. Otherwise a new text view is added
																// with the style chosen at that moment.
																if (!updateTextImage(
																		bit,
																		text,
																		processedText)) {
																	addTextImage(
																			bit,
																			view.getContext(),
																			text,
																			processedText,
																			choosedTextFontStyle);
																}
															}

														}

													}
												});
									}
								});

							} else {
								if (view != null) {
									AppUtils.showToast(R.string.server_is_down);
									view.hideLoadingDialog();
								}
							}
						}// end on handle succ
					}, IPresenter.addHeader());
		}
	}

	/**
	 * Returns null when there is no view.
	 */
	public NormalMultiTypeAdapter getAdapter() {
		IPPicView picView = getView();
		if (picView == null) {
			return null;
		}
		return picView.getAdapter();
	}

	@Override
	public List<Object> getBgList() {
		TouchEditView selectView = getSelectView();
		List<Object> result = null;
		// A selected view without edit controls (a picture sticker) uses the inherited sticker
		// background list. Everything else uses the text background list.
		if (selectView instanceof TouchEditImage
				&& !((TouchEditImage) selectView).showEditControls()) {
			result = getPasterBgList();
		} else {
			if (bgList == null) {
				bgList = new ArrayList<Object>(TEXT_BG_SIZE);
				// Index 0 holds 0, the empty color, and is followed by white and black. Background
				// indexes are counted against this order.
				bgList.add(0);
				bgList.add(Color.WHITE);
				bgList.add(Color.BLACK);
				addOtherColor(bgList);
			}
			result = bgList;
		}
		return result;
	}

	@Override
	public List<Object> getColorList() {
		if (colorList == null) {
			colorList = new ArrayList<Object>(TEXT_COLOR_SIZE);
			// Black comes before white here, the reverse of the background list, so the same color
			// has different indexes in the two lists.
			colorList.add(Color.BLACK);
			colorList.add(Color.WHITE);
			addOtherColor(colorList);
		}
		return colorList;
	}

	@Override
	protected int getPicSource() {
		IPPicView view = getView();
		if (view != null) {
			int source = view.getPicSource();
			DebugLog.log(TAG, DebugLog.isDebug() ? "getPicSource:picSource="
					+ source : "");
			// Source codes 1, 2, 6, 7 and 8 become 1, code 4 stays 4, and code 5 becomes 2. Any
			// other code, or no view, falls back to the superclass.
			switch (source) {
			case 1:
			case 2:
			case 6:
			case 7:
			case 8:
				return 1;
			case 4:
				return 4;
			case 5:
				return 2;
			default:
				break;
			}
		}
		return super.getPicSource();
	}

	/**
	 * Returns the position of the selected text view's background in bgList. For example,
	 * "#FFFFFF" parses to white at index 1. It returns -1 when there is no style, no match, a
	 * parse failure, or bgList not built yet (that exception is caught). Non-text selections use
	 * the superclass.
	 */
	@Override
	public int getSelectViewBgIndex() {
		int position = -1;
		TouchEditView selectView = getSelectView();
		if (selectView instanceof TouchEditTextImage) {
			TextFontStyle fontStyle = ((TouchEditTextImage) selectView)
					.getTextFontStyle();
			DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewBgIndex:textFontStyle="
					+ fontStyle : "");
			if (fontStyle == null) {
				return position;
			}
			try {
				int color = Color.parseColor(fontStyle.getBgColor());
				DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewBgIndex:textFontStyle.getColor()="
						+ fontStyle.getColor() : "");
				for (int i = 0; i < bgList.size(); i++) {
					if (bgList.get(i) instanceof Integer
							&& color == (Integer) bgList.get(i)) {
						position = i;
						DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewBgIndex:result="
								+ position : "");
						return position;
					}
				}
			} catch (Exception e) {
				DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewBgIndex:e="
						+ e : "");
			}
		} else {
			return super.getSelectViewBgIndex();
		}
		return position;
	}

	/**
	 * Same lookup against colorList. "#000000" matches index 0 and "#FFFFFF" matches index 1. Any
	 * failure gives -1.
	 */
	@Override
	public int getSelectViewColorIndex() {
		int position = -1;
		TouchEditView selectView = getSelectView();
		if (selectView instanceof TouchEditTextImage) {
			TextFontStyle fontStyle = ((TouchEditTextImage) selectView)
					.getTextFontStyle();
			DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewColorIndex:textFontStyle="
					+ fontStyle : "");
			if (fontStyle == null) {
				return position;
			}
			try {
				int color = Color.parseColor(fontStyle.getColor());
				DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewColorIndex:textFontStyle.getColor()="
						+ fontStyle.getColor() : "");
				for (int i = 0; i < colorList.size(); i++) {
					if (colorList.get(i) instanceof Integer
							&& color == (Integer) colorList.get(i)) {
						position = i;
						DebugLog.log(
								TAG,
								DebugLog.isDebug() ? "getSelectViewColorIndex:result="
										+ position
										: "");
						return position;
					}
				}
			} catch (Exception e) {
				DebugLog.log(TAG, DebugLog.isDebug() ? "getSelectViewColorIndex:e="
						+ e : "");
			}
		} else {
			return super.getSelectViewColorIndex();
		}
		return position;
	}

	/**
	 * Matches the selected text view's font name against LabelItem names. It returns -1 when the
	 * word styles are not loaded, the name is null, or nothing matches.
	 */
	public int getSelectViewFontNameIndex() {
		int position = -1;
		TouchEditView selectView = getSelectView();
		if (selectView instanceof TouchEditTextImage) {
			TextFontStyle fontStyle = ((TouchEditTextImage) selectView)
					.getTextFontStyle();
			if (fontStyle != null && wordStyleLists != null
					&& fontStyle.getFontName() != null) {
				for (int i = 0; i < wordStyleLists.size(); i++) {
					Object cObject = wordStyleLists.get(i);
					if (cObject instanceof LabelItem
							&& fontStyle.getFontName().equals(
									((LabelItem) cObject).getName())) {
						position = i;
						return position;
					}
				}
			}
		}
		return position;
	}

	/**
	 * Runs the request on a worker thread. A null or empty result keeps the previous textLists.
	 */
	public void getTextFontStyle() {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				FontStyleClient client = new FontStyleClient();
				client.request(true);
				List<TextFontStyle> temp = client.getList(1);
				if (temp != null && temp.size() > 0) {
					textLists = new ArrayList<Object>(temp.size());
					textLists.addAll(temp);
				}

			}
		});
	}

	/**
	 * Type 1 returns stickers and type 2 returns text styles. Any other type returns null.
	 */
	public List<Object> getTools(int type) {
		return type == 1 ? pasterLists : (type == 2) ? textLists : null;
	}

	public IPPicView getView() {
		return mPPicView == null ? null : mPPicView.get();
	}

	public List<Object> getWordStyle() {
		return wordStyleLists;
	}

	public void getWordStyleList() {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				// Client 16 is cast to ThemeDataClient. It requests data only when empty, so
				// cached labels are reused.
				ThemeDataClient client = (ThemeDataClient) DataClientManager
						.getInstance().getClient(16);
				if (client.size() == 0) {
					client.request(true);
				}
				SparseArray<LabelItem> array = client.getInfoMap();
				List<Object> list = new ArrayList<Object>(array.size());
				// SparseArray keys iterate in ascending order, so the list follows label key
				// order. The field is replaced only after the whole list is built.
				for (int i = 0; i < array.size(); i++) {
					list.add(array.get(array.keyAt(i)));
				}
				wordStyleLists = list;
			}
		});
	}

	/**
	 * Speed is the only extra change this presenter reports.
	 */
	@Override
	public boolean hasChangedOthers() {
		return hasChangedSpeed();
	}

	public boolean hasChangedSpeed() {
		return speedRate != 1;
	}

	@Override
	protected void makeNewGif(final Rect region, String sourcePath, int width,
			int height, final BaseActivity context) {
		DebugLog.log(TAG,
				DebugLog.isDebug() ? "makeNewGif:speedRate=" + speedRate : "");
		final String targetGifPath;
		// 需要修改速度,复制文件然后再修改速度，避免之前还没制作的情况直接就更改了最源始的数据
		if (hasChangedSpeed()) {
			targetGifPath = AppFileDirs.getTempDir() + File.separator
					+ System.currentTimeMillis() + ".gif";
			AppFileDirs.copyFile(sourcePath, targetGifPath);
			GifSpeedUtils.changeGifSpeed(targetGifPath, speedRate);
		} else {

			targetGifPath = sourcePath;
		}
		// Overlays exist, so they are encoded into the shared target GIF with handler type 65, and
		// that file is checked. Otherwise the speed copy or the source is checked directly, so
		// with no overlays and rate 1, sourcePath itself is reported.
		if (getEditViewCount() > 0) {
			targetPath = PPicPresenter.targetGifPath;
			mangerWorking = HandlerFactory.createGifHandler(65);
			((GifEditHandler) mangerWorking).encodeGif(targetGifPath,
					targetPath, region, picHandler.getViewList(), width, height);
			checkGif(PPicPresenter.targetGifPath, width, height, context, region);
		} else {
			checkGif(targetGifPath, width, height, context, region);
		}
	}

	/**
	 * Runs on a worker thread. It scans the overlays first so the sticker flags are current before
	 * the 1/0 values are reported.
	 */
	public void pingClickNext(final int weatherFromVideo) {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				checkIsAddSticker();
				MakeVideoPingback.reportVideoEdit(isAddWordSticker ? 1 : 0,
						isAddPicSticker ? 1 : 0, hasChangedSpeed() ? 1 : 0,
						weatherFromVideo);

			}
		});
	}

	/**
	 * Only text views with a style respond. The new color is stored as a hex string, the style
	 * becomes the chosen one, and the bitmap is requested again.
	 */
	@Override
	public void setSelectViewColor(int color) {
		TouchEditView selectView = getSelectView();
		if (selectView instanceof TouchEditTextImage) {
			TextFontStyle style = ((TouchEditTextImage) selectView)
					.getTextFontStyle();
			if (style != null) {
				style.setColor(ColorInfo.toHexString(color));
				choosedTextFontStyle = style;
				generateTextImg(
						((TouchEditTextImage) selectView).getImageText(),
						((TouchEditTextImage) selectView).getProcessedText());
			}
		}
	}

	public boolean updateTextImage(Bitmap bitmap, String text,
			String processedText) {
		// Returns false when the selection is not a text image, which tells generateTextImg to add
		// a new view instead.
		TouchEditView selectView = getSelectView();
		if (selectView instanceof TouchEditTextImage) {
			((TouchEditTextImage) selectView).setImageText(text);
			((TouchEditTextImage) selectView).setImageDrawable(
					new BitmapDrawable(bitmap), false);
			// Resizing must come before setProcessedText, because updateTextImageSize compares the
			// new processed text with the one the view still holds.
			updateTextImageSize(processedText, (TouchEditTextImage) selectView,
					bitmap);
			((TouchEditTextImage) selectView).setProcessedText(processedText);
			return true;
		}
		return false;
	}
}
