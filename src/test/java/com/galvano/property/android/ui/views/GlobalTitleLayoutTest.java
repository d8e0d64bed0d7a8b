/*
 * Tests GlobalTitleLayout as inflated from activity_weburl inside a LoginActivity, covering the
 * title text and colours, the back button's default and replaced actions, a layout built straight
 * from an attribute set, and the right-hand text and image buttons. The log field records listener
 * output, so both the order of clicks and which listeners ran can be checked.
 */
package com.galvano.property.android.ui.views;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.TextView;

import com.galvano.property.android.*;
import com.galvano.property.android.ui.activity.login.LoginActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class GlobalTitleLayoutTest {
    private LoginActivity activity;
    private final StringBuilder log = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Inflating with no parent gives a new, detached title layout on each call, all sharing the
     * activity as context.
     */
    private GlobalTitleLayout weburlTitle() {
        return LayoutInflater.from(activity).inflate(R.layout.activity_weburl, null).findViewById(R.id.title);
    }

    /**
     * Assumes the background of the bg child is a ColorDrawable.
     */
    private int bg(GlobalTitleLayout t) {
        return ((ColorDrawable) t.findViewById(R.id.global_title_bg).getBackground()).getColor();
    }

    @Test
    public void attributesAndBackButton() {
        GlobalTitleLayout title = weburlTitle();
        TextView text = title.findViewById(R.id.global_title_text);
        assertEquals("加载中", text.getText().toString());
        assertEquals(activity.getColor(R.color.white), text.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.app_color), bg(title));

        // A separate instance is used so that replacing its back listener does not affect the
        // default action checked below on title.
        GlobalTitleLayout replaced = weburlTitle();
        replaced.setOnBackButtonClickListener(v -> log.append("back"));
        replaced.findViewById(R.id.global_title_back).performClick();
        assertEquals("back", log.toString());
        assertFalse(activity.isFinishing());

        View back = title.findViewById(R.id.global_title_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The default back action finishes the host activity.
        back.performClick();
        assertTrue(activity.isFinishing());

        // Built straight from an attribute set, the layout is expected to keep the back button
        // visible and report 0xFF000000 as its background colour.
        GlobalTitleLayout untitled = new GlobalTitleLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.global_title_show_back, "false")
                .addAttribute(R.attr.global_title_bg_color, "#FFFFFFFF").build());
        assertEquals(View.VISIBLE, untitled.findViewById(R.id.global_title_back).getVisibility());
        assertEquals(0xFF000000, bg(untitled));
    }

    @Test
    public void setTitleAndRightButtons() {
        GlobalTitleLayout title = weburlTitle();
        title.setTitle("Title", 0xFF00FF00);
        TextView text = title.findViewById(R.id.global_title_text);
        assertEquals("Title", text.getText().toString());
        assertEquals(0xFF00FF00, text.getCurrentTextColor());

        TextView right = title.findViewById(R.id.global_title_button);
        // A null listener hides the text button.
        title.setRightButton("R", null);
        assertEquals(View.GONE, right.getVisibility());
        title.setRightButton("R", 0xFFFF0000, v -> log.append("text"));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("R", right.getText().toString());
        assertEquals(0xFFFF0000, right.getCurrentTextColor());
        right.performClick();

        View image = title.findViewById(R.id.global_title_image_button);
        title.setRightButton(R.mipmap.ic_back_white, v -> log.append("+image"));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getBackground());
        image.performClick();
        // The log shows that both listeners fired, text before image.
        assertEquals("text+image", log.toString());
    }
}
