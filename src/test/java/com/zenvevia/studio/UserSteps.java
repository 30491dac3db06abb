package com.zenvevia.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/** What a user does: start the app from its launcher entry and tap through its screens. */
final class UserSteps {

    private UserSteps() {
    }

    static Activity launch() {
        // Uses the manifest's launcher entry, so this test follows that entry if the launcher
        // activity changes.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(start);
    }

    /** Taps the item at position in the screen's list or grid and opens the screen it starts. */
    static Activity tapItem(Activity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // getChildAt counts only visible children, so the first visible position is subtracted; a
        // position scrolled out of view gives null.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        // Under Robolectric the click only records the intent; follow builds the activity it
        // names.
        return follow(shadowOf(activity).getNextStartedActivity());
    }

    static Activity openViewer(int part, int image) {
        // part and image are zero-based positions in the launcher list and in that part's grid.
        return tapItem(tapItem(launch(), R.id.part_list, part), R.id.home_gridview, image);
    }

    /** The colour of a solid placeholder image in the assets. */
    static int imageColour(Activity activity, String file) throws IOException {
        // Reads the top-left pixel, which is the colour of the whole image only for a
        // single-colour file.
        return BitmapFactory.decodeStream(activity.getAssets().open(file)).getPixel(0, 0);
    }

    /** Lets time pass, as between a user's taps. */
    static void pause() {
        // Runs main-looper work that falls due within 500 ms, such as a pager's settling scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume and makes it visible, so
            // its views get laid out.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An intent naming an unknown class fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }
}
