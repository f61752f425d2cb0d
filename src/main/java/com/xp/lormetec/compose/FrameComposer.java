/*
 * Composes the current head into a frame picture decoded from the frame's path, drawing directly
 * on that bitmap. compose builds the shared paint, the two PorterDuff modes and mutable decode
 * options. composeFrame then fetches the head from HeadPicDataHandler, rotates it if the frame
 * asks, sizes it from the head's posY and the frame rectangle, and draws it in front of or behind
 * the frame. A white fill is painted behind everything last, and the same frame bitmap is
 * returned, or null on failure.
 */
package com.xp.lormetec.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelPic;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.local.data.pic.ImageParams;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.AppFileDirs;

public class FrameComposer {
    /**
     * 根据边框路径加载边框图，并将当前头像合成到边框上
     * 
     * @param context
     * @param pic 待合成的图片
     * @return 合成后的最终图片
     */
    public static Bitmap compose(Context context, ModelPic pic) {
        Bitmap result = null;
        // Returns null without decoding unless the picture, its frame and the frame rectangle are
        // all present.
        if (context != null && pic != null && pic.getFrame() != null && pic.getFrame().getRect() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Config.ARGB_8888;
            // Asks for a mutable bitmap so composeFrame can put a Canvas straight on the decoded
            // frame.
            options.inMutable = true;

            // 绘制头像用的画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // 重叠部分取背景图 ,DST_OVER--图片重叠，最终结果在背景首先绘制图片，然后在前景图重画相同区域
            PorterDuffXfermode mPorterDuffXfermodeDstOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
            // 不重叠部分取前景图
            PorterDuffXfermode mPorterDuffXfermodeSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
            // 根据边框路径获取相应bitmap
            Bitmap frameBitmap = AppFileDirs.decodeBitmap(pic.getFrame().getPath(), options);
            result = composeFrame(frameBitmap, pic.getFrame(), paint, options, mPorterDuffXfermodeDstOver,
                    mPorterDuffXfermodeSrcOver);
            // On success the result is the frame bitmap itself, so it is only recycled here when
            // composition failed.
            if (result == null && frameBitmap != null) {
                frameBitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 最终合成图片，直接绘制在边框图上
     * 
     * @param frameBitmap 边框图
     * @param frame 边框数据
     * @param paint 画笔
     * @param options bitmap配置
     * @param mPorterDuffXfermodeDstOver 头像在边框之后以及最后填充时使用的混合模式
     * @param mPorterDuffXfermodeSrcOver 头像在边框之前时使用的混合模式
     * @return 合成后的bitmap
     */
    public static Bitmap composeFrame(Bitmap frameBitmap, ModelFrame frame, Paint paint,
            BitmapFactory.Options options, PorterDuffXfermode mPorterDuffXfermodeDstOver,
            PorterDuffXfermode mPorterDuffXfermodeSrcOver) {
        Bitmap temp = frameBitmap;
        // If any drawing argument is null, the frame bitmap comes back untouched.
        if (paint != null && mPorterDuffXfermodeDstOver != null && mPorterDuffXfermodeSrcOver != null && options != null) {
            if (!BitmapUtils.isUnusable(frameBitmap)) {
                Bitmap head = HeadPicDataHandler.get().getCurHeadBitmap();

                // A rotated head is a temporary bitmap and is recycled at the end on both the
                // success and the missing-info paths; an unrotated head is not recycled here.
                if(frame.getDegree() != 0) {
                    // 将头像旋转到正确的方向
                    head = BitmapUtils.rotate(head, frame.getDegree(), false);
                }
                if (head == null || head.isRecycled()) {
                    return null;
                }
                DebugLog.log("AddPicHandler", DebugLog.isEnabled() ? "handler pic 1, width = " + head.getWidth() + ", height = "
                                    + head.getHeight() + ", id = " + frame.hashCode() : "");
                // 当前头像的参数
                ImageParams headInfo = HeadPicDataHandler.get().getCurrentHeadInfo();

                if (headInfo != null) {
                    DebugLog.log("AddPicHandler", DebugLog.isEnabled() ? "handler pic 2, id = " + frame.hashCode() : "");

                    // pos_y scales headInfo.posY from headInfo.height units to the head bitmap's
                    // height and stays at least 1 because it divides tempHeight; e.g. posY 150,
                    // height 600 and a 400-pixel head give 100.
                    int pos_y = 1;
                    if (headInfo.height != 0) {
                        pos_y = headInfo.posY * head.getHeight() / headInfo.height;
                    }

                    if (pos_y == 0) {
                        pos_y = 1;
                    }
                    if (!BitmapUtils.isUnusable(temp)) {
                        // 在边框图上绘制头像
                        Canvas canvas = new Canvas(temp);
                        // 头像的中心位置
                        int pos_x = (frame.getRect().left + frame.getRect().right) / 2;
                        int pos_y2 = (frame.getRect().top + frame.getRect().bottom) / 2;
                        // 头像在边框上的绘制尺寸
                        int tempHeight = (frame.getRect().bottom - frame.getRect().top)
                                * head.getHeight()
                                / pos_y;
                        // 人头的绘制区域
                        Rect clipRect = new Rect();
                        // tempHeight makes the head's top pos_y rows span the frame rectangle's
                        // height; e.g. a rectangle 200 tall, a head 400 tall and pos_y 100 give an
                        // 800-pixel square around the rectangle's centre, into which the head is
                        // stretched.
                        clipRect.left = pos_x - tempHeight / 2;
                        clipRect.right = pos_x + tempHeight / 2;
                        clipRect.top = pos_y2 - tempHeight / 2;
                        clipRect.bottom = pos_y2 + tempHeight / 2;

                        // RadialGradient needs a positive radius, so a tiny size falls back to the
                        // bitmap width and then to 300.
                        int max = Math.max(tempHeight, tempHeight);
                        if (max <= 2) {
                            max = temp.getWidth();
                            if (max <= 2) {
                                max = 300;
                            }
                        }
                        // 由白色渐变到透明白色
                        Shader mRadialGradient = new RadialGradient(clipRect.width() / 2, clipRect.width() / 2,
                                max / 2,
                                new int[] {
                                        Color.WHITE, Color.WHITE, 0x00FFFFFF
                                }, null, Shader.TileMode.CLAMP);
                        // With null positions the three colours are spaced evenly, so the gradient
                        // is opaque white to half the radius and fades to transparent at the
                        // radius, with CLAMP keeping it transparent beyond.
                        paint.setShader(mRadialGradient);
                        if (BitmapUtils.isUnusable(head)) {
                            BitmapUtils.recycle(temp);
                            return null;
                        }
                        paint.setAntiAlias(true);

                        // 重叠区域取前景
                        if (frame.getPosition() == 1) {
                            DebugLog.log("AddPicHandler", DebugLog.isEnabled() ? "===== is fore =======, id = "
                                            + frame.hashCode() : "");
                            // SRC_OVER puts the head on top of the frame.
                            paint.setXfermode(mPorterDuffXfermodeSrcOver);
                            canvas.drawBitmap(head, null, clipRect, paint);
                        } else
                        // 重叠取背景，首先画人头，然后边框覆盖掉人头
                        if (frame.getPosition() == 2) {
                            DebugLog.log("AddPicHandler", DebugLog.isEnabled() ? "===== is back =======, id = "
                                            + frame.hashCode() : "");
                            // DST_OVER keeps the frame on top, so the head shows only where the
                            // frame is transparent or translucent.
                            paint.setXfermode(mPorterDuffXfermodeDstOver);
                            canvas.drawBitmap(head, null, clipRect, paint);
                        } else {
                            // Any other position draws no head, but the white fill below still
                            // runs.
                            DebugLog.log("AddPicHandler", DebugLog.isEnabled()
                                    ? "===== is not back and not fore =======, id = " + frame.hashCode()
                                    : "");
                        }

                        paint.setShader(null);
                        // With the shader cleared and DST_OVER set, the paint's colour (white, as
                        // set in compose) is laid behind every pixel, so transparent areas come
                        // out white and the result is opaque.
                        paint.setXfermode(mPorterDuffXfermodeDstOver);
                        canvas.drawRect(new Rect(0, 0, temp.getWidth(), temp.getHeight()), paint);

                    }

                    // 如果有旋转度
                    if (frame.getDegree() != 0) {
                        // 将临时内存释放
                        BitmapUtils.recycle(head);
                    }
                } else {
                    // Without head info, a rotated temporary head is still recycled before
                    // failing.
                    if (frame.getDegree() != 0) {
                        BitmapUtils.recycle(head);
                    }
                    return null;
                }
            } else {
                temp = null;
            }
        }
        return temp;
    }
}
