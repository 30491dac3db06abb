/*
 * Robolectric tests of the image viewer opened on PART_3. They check that the arrow buttons step
 * through the pages, wrap at both ends and hide the arrow at each end. They also check that
 * pinches and drags zoom and pan the current TouchImage_Activity page, and turn the page only when
 * it is not zoomed. Gestures are built from raw MotionEvents sent 10 ms apart to the pager, so the
 * pager's own interception decides who handles each drag. The page on screen is identified by
 * drawing the pager into a bitmap and comparing its centre pixel with the colour of the solid
 * placeholder asset.
 */
package com.zenvevia.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevia.studio.util.TouchImage_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void browsingStepsWrapsAndHidesTheEndArrows() throws Exception {
        // Cell 0 opens the first of PART_3's three images.
        Activity viewer = UserSteps.openViewer(2, 0);
        // On the first page the back arrow is hidden and the next arrow is shown.
        assertShows(viewer, 0, View.INVISIBLE, View.VISIBLE);
        tap(viewer, R.id.next_image);
        assertShows(viewer, 1, View.VISIBLE, View.VISIBLE);
        tap(viewer, R.id.next_image);
        assertShows(viewer, 2, View.VISIBLE, View.INVISIBLE);
        // Next on the last page wraps to the first.
        tap(viewer, R.id.next_image);
        assertShows(viewer, 0, View.INVISIBLE, View.VISIBLE);
        // Back on the first page wraps to the last.
        tap(viewer, R.id.prev_image);
        assertShows(viewer, 2, View.VISIBLE, View.INVISIBLE);
        // Once loading is done, the spinner is gone and the pager is shown.
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar2).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void pinchZoomsAndAZoomedDragPansInsteadOfTurningThePage() {
        Activity viewer = UserSteps.openViewer(2, 0);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        // With the pager on item 0, this child is expected to be the first page's image view.
        TouchImage_Activity image = (TouchImage_Activity) pager.getChildAt(0);
        // This is the horizontal scale of the fitted image, taken before any pinch, when zoom is
        // 1.
        float fitted = matrixValue(image, Matrix.MSCALE_X);
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        // A pinch can spread the fingers only as far as the screen is wide: two zoom in enough to pan.
        pinch(pager, x, y, 180, 300);
        pinch(pager, x, y, 180, 300);
        assertTrue(matrixValue(image, Matrix.MSCALE_X) > fitted);

        float left = matrixValue(image, Matrix.MTRANS_X);
        // While zoomed, canScrollHorizontally is true, so the pager leaves the drag to the image,
        // which moves left, and the page stays at 0.
        drag(pager, x, y, -50);
        assertTrue(matrixValue(image, Matrix.MTRANS_X) < left);
        assertEquals(0, pager.getCurrentItem());

        // Each inward pinch lowers zoom; onScale clamps it at 1, so two pinches bring the scale
        // back to exactly the fitted value.
        pinch(pager, x, y, 300, 180);
        pinch(pager, x, y, 300, 180);
        assertEquals(fitted, matrixValue(image, Matrix.MSCALE_X), 0.001f);
        // At zoom 1 the image cannot scroll, so a drag of 70% of the width turns to the next page.
        drag(pager, x, y, -pager.getWidth() * 0.7f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Image 2", viewer.getTitle().toString());
    }

    private static float matrixValue(TouchImage_Activity image, int index) {
        float[] values = new float[9];
        // getValues fills the nine entries of the 3x3 matrix, read here by the Matrix index
        // constants.
        image.getImageMatrix().getValues(values);
        return values[index];
    }

    /** Two fingers on a horizontal line through (x, y), from distance from to distance to apart. */
    private static void pinch(View view, float x, float y, float from, float to) {
        long down = SystemClock.uptimeMillis();
        // The first finger goes down at the left end, then the second finger joins as pointer
        // index 1 at the right end.
        touch(view, down, MotionEvent.ACTION_DOWN, x - from / 2, y);
        touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - from / 2, y, x + from / 2, y);
        float span = from;
        for (int step = 1; step <= 10; step++) {
            // The span moves in ten even steps; from 180 to 300, step 5 gives 180 + 120 * 5 / 10 =
            // 240.
            span = from + (to - from) * step / 10;
            touch(view, down, MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y);
        }
        // The second finger lifts first, and then the first finger ends the gesture.
        touch(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - span / 2, y, x + span / 2, y);
        touch(view, down, MotionEvent.ACTION_UP, x - span / 2, y);
    }

    /** One finger from (x, y) moved dx across. */
    private static void drag(View view, float x, float y, float dx) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y);
        // The pause lets the pager finish settling on its page before the caller reads it.
        UserSteps.pause();
    }

    /** Sends one event of the pointers at the given x, y pairs, 10 ms after the one before. */
    private static void touch(View view, long down, int action, float... xy) {
        // There is one pointer per x, y pair, with ids 0, 1 and so on in argument order.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // This moves the clock on 10 ms so each event gets a later time than the one before.
        SystemClock.sleep(10);
        // Every event of a gesture shares the down time. Meta state, buttons, device and flags are
        // 0, the precision is 1, and the source is the touchscreen.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, properties.length,
                properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // The event is dispatched to the pager, not the image, so the pager's intercept logic runs
        // as it would for a finger.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(Activity viewer, int button) {
        viewer.findViewById(button).performClick();
        // The pause lets the page-change scroll run its course.
        UserSteps.pause();
    }

    private static void assertShows(Activity viewer, int index, int prevVisibility, int nextVisibility) throws Exception {
        assertEquals("Image " + (index + 1), viewer.getTitle().toString());
        assertEquals(prevVisibility, viewer.findViewById(R.id.prev_image).getVisibility());
        assertEquals(nextVisibility, viewer.findViewById(R.id.next_image).getVisibility());
        View pager = viewer.findViewById(R.id.view_pager);
        Bitmap shown = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        // computeScroll applies the scroller's current position to the pager's scroll offset.
        pager.computeScroll(); // as a drawn frame does
        Canvas canvas = new Canvas(shown);
        // Shifting by the scroll offset brings the current page to the bitmap's origin.
        canvas.translate(-pager.getScrollX(), 0);
        pager.draw(canvas);
        // For index 1 the expected colour is that of PART_3/2.png.
        assertEquals(UserSteps.imageColour(viewer, "PART_3/" + (index + 1) + ".png"), shown.getPixel(pager.getWidth() / 2, pager.getHeight() / 2));
    }
}
