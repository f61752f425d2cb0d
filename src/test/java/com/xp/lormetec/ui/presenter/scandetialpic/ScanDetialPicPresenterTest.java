package com.xp.lormetec.ui.presenter.scandetialpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanDetialPicPresenterTest {

    /** The viewer page: only the praise views exist, so showing a picture touches nothing else. */
    private static class PraiseOnlyPage implements IScanDetialPicView {
        final FrameLayout praiseFrame;
        final ImageView praiseIcon;
        final TextView praiseCount;

        PraiseOnlyPage(Context context) {
            praiseFrame = new FrameLayout(context);
            praiseIcon = new ImageView(context);
            praiseCount = new TextView(context);
        }

        @Override public GifImageView getGifImageView() { return null; }
        @Override public ImageView getIVPraise() { return praiseIcon; }
        @Override public TextView getTVPraise() { return praiseCount; }
        @Override public FrameLayout getFLPraise() { return praiseFrame; }
        @Override public View getCollectBtn() { return null; }
        @Override public View getDownloadBtn() { return null; }
        @Override public IUpdateActivity getIUpdateActivity() { return null; }
        @Override public BaseActivity getBaseActivity() { return null; }
        @Override public FrameLayout getRelateFlView() { return null; }
        @Override public View getMoreBtn() { return null; }
        @Override public void pingback(int operationType) { }
        @Override public View getAddBtn() { return null; }
        @Override public ImageFetcher getImageFetcher() { return null; }
        @Override public void updateImageSize(int[] size) { }
        @Override public TextView getImageSrouceText() { return null; }
        @Override public void showLoading() { }
        @Override public TextView getVideoSubjectText() { return null; }
        @Override public TextView getVideoDesText() { return null; }
        @Override public void showDialog() { }
        @Override public void hideDialog() { }
        @Override public void uploadMaterialSucc(SoundsExpTemplates template) { }
        @Override public void uploadMaterialFail() { }
        @Override public List<PicInfo> getAllPic() { return null; }
    }

    private Context context;
    private PraiseOnlyPage page;
    private ScanDetialPicPresenter presenter;
    private UserPicWorks works;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        page = new PraiseOnlyPage(context);
        presenter = ScanDetialPicPresenter.createPresenter(page, 21);
        works = new UserPicWorks();
        works.setLike(4);
        works.setLiked(false);
        presenter.setPicInfo(works);
    }

    /** The page type picks what collecting, deleting and the buttons mean. */
    @Test
    public void pageTypePicksThePresenter() {
        assertTrue(ScanDetialPicPresenter.createPresenter(page, 43) instanceof SaveScanDetialPicPresenter);
        assertTrue(ScanDetialPicPresenter.createPresenter(page, 62) instanceof MyProductionDetialPicPresenter);
        assertTrue(ScanDetialPicPresenter.createPresenter(page, 10) instanceof MakeScanDetialPicPresenter);
        assertTrue(ScanDetialPicPresenter.createPresenter(page, 83) instanceof MakeVideoScanDetialPicPresenter);
        assertTrue(ScanDetialPicPresenter.createPresenter(page, 35) instanceof PengyouquanScanDetialPicPresenter);
        assertTrue(presenter instanceof SquareScanDetialPicPresenter);
        assertEquals(BiaoqingScanDetialPicPresenter.class,
                ScanDetialPicPresenter.createPresenter(page, 1).getClass());
    }

    /** A praise the server accepts adds one and shows the work praised; cancelling takes it back. */
    @Test
    public void praiseAndCancelChangeTheWorkOnlyWhenTheServerAgrees() {
        new PraiseHandler(presenter, works).onHandlerSucc();
        assertEquals(5, works.getLike());
        assertTrue(works.isLiked());
        assertTrue(page.praiseIcon.isSelected());
        assertEquals("5", page.praiseCount.getText().toString());

        new CancelPraiseHandler(presenter, works).onHandlerSucc();
        assertEquals(4, works.getLike());
        assertFalse(works.isLiked());
        assertFalse(page.praiseIcon.isSelected());
        assertEquals("4", page.praiseCount.getText().toString());
    }

    /** A refused praise or cancel leaves the work as it was and says so. */
    @Test
    public void refusedPraiseLeavesTheWorkAndTellsTheUser() {
        new PraiseHandler(presenter, works).onHandlerFail();
        ShadowLooper.idleMainLooper();
        assertEquals(4, works.getLike());
        assertFalse(works.isLiked());
        assertEquals(context.getString(R.string.priase_fail), ShadowToast.getTextOfLatestToast());

        works.setLiked(true);
        new CancelPraiseHandler(presenter, works).onHandlerFail();
        ShadowLooper.idleMainLooper();
        assertEquals(4, works.getLike());
        assertTrue(works.isLiked());
        assertEquals(context.getString(R.string.cancel_priase_fail), ShadowToast.getTextOfLatestToast());
    }
}
