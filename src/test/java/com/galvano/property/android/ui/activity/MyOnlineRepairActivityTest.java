/*
 * Tests the online repair form against the backend stub, from opening it through picking photos to
 * submitting an order. setUp resets the stub, finishes tracked activities and registers a fresh
 * user whose token goes into Constant.U_TOKEN. open waits until the contact name loaded for that
 * user appears. click lets the next click through TestSupport and drains the looper. choose picks
 * a row in the latest list popup and confirms it. pick taps a cell in the photo grid and feeds a
 * picker result back into the activity.
 */
package com.galvano.property.android.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.TestSupport;
import com.galvano.property.android.sd.manager.SDActivityManager;
import com.galvano.property.android.ui.activity.login.LoginActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MyOnlineRepairActivityTest {
    private static final String MOBILE = "13800001234";
    private MyOnlineRepairActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStub.reset();
        SDActivityManager.getInstance().finishAllActivity();
        // Cleared so that only the expired-token response in the relogin test can set GOTOLOGIN to
        // 1.
        Constant.GOTOLOGIN = "";
        Constant.U_TOKEN = BackendStub.addUser(MOBILE, "pw");
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MyOnlineRepairActivity.class).setup().get();
        // The user's details arrive asynchronously; the filled contact field marks that loading is
        // done.
        TestSupport.idleUntil(() -> "用户1234".equals(text(R.id.repair_lay4_et)));
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private void click(int id) throws Exception {
        TestSupport.allowNextClick();
        activity.findViewById(id).performClick();
        // Draining the looper lets posted work and toasts happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String submit() throws Exception {
        click(R.id.repair_btn);
        return ShadowToast.getTextOfLatestToast();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The popup is fetched fresh at each step; clicking a row selects it and the right button
     * confirms.
     */
    private static void choose(int row) {
        ListView lv = popup().getContentView().findViewById(R.id.lv_pop);
        lv.getAdapter().getView(row, null, lv).performClick();
        popup().getContentView().findViewById(R.id.tv_right).performClick();
    }

    /**
     * Idling first lets the recycler view lay out, so the view holder at that position exists. The
     * activity the tap starts is returned with its request code.
     */
    private IntentForResult tapCell(int position) {
        RecyclerView rv = activity.findViewById(R.id.add_recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static ArrayList<ImageItem> photos(String... contents) throws Exception {
        ArrayList<ImageItem> list = new ArrayList<>();
        for (String c : contents) {
            ImageItem item = new ImageItem();
            // Each photo is a temp file whose bytes are the given string, so uploads can be
            // matched to their source by content.
            item.path = Files.write(File.createTempFile("photo", ".jpg").toPath(), c.getBytes()).toString();
            list.add(item);
        }
        return list;
    }

    /**
     * The picked items come back under RESULT_CODE_ITEMS, matching the request the grid tap
     * started.
     */
    private IntentForResult pick(int addCell, ArrayList<ImageItem> items) throws Exception {
        IntentForResult grid = tapCell(addCell);
        shadowOf(activity).receiveResult(grid.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return grid;
    }

    @Test
    public void filledFormWithTwoPhotosPickedInTwoGoesIsStoredAsRepairOrder() throws Exception {
        // Two saved addresses make the address field open a list rather than fill a default.
        BackendStub.setAddresses(MOBILE, "1栋101室", "2栋502室");
        open();
        assertEquals(MOBILE, text(R.id.repair_lay5_et));
        click(R.id.repair_lay1);
        // Row 1 of the type list is chosen, and confirming closes the popup.
        choose(1);
        assertEquals("门窗维修", text(R.id.repair_lay1_txt));
        assertFalse(popup().isShowing());
        click(R.id.repair_lay6_et);
        choose(1);
        assertEquals("2栋502室", text(R.id.repair_lay6_et));
        view(R.id.repair_lay2_et).setText("窗户关不上");

        IntentForResult grid = pick(0, photos("a"));
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        assertEquals(MyOnlineRepairActivity.REQUEST_CODE_SELECT, grid.requestCode);
        // With nothing picked yet, the picker allows three images.
        assertEquals(3, ImagePicker.getInstance().getSelectLimit());
        // After one photo the add cell has moved to position 1, so the second pick taps there.
        pick(1, photos("b"));

        click(R.id.repair_btn);
        // Uploads and submission are asynchronous; the activity finishing marks success.
        TestSupport.idleUntil(activity::isFinishing);
        Map<String, String> order = BackendStub.orders().get(0);
        // The upload ids 1 and 2 are joined with a comma in the order the photos were picked.
        assertEquals("1,2", order.get("images"));
        assertEquals("门窗维修|窗户关不上|用户1234|" + MOBILE + "|2栋502室", order.get("type_name") + "|"
                + order.get("content") + "|" + order.get("realname") + "|" + order.get("mobile") + "|" + order.get("address"));
        // Upload 1 holds photo a's bytes and upload 2 holds photo b's, so the photos were sent in
        // list order.
        assertEquals("a", new String(BackendStub.uploaded("1")));
        assertEquals("b", new String(BackendStub.uploaded("2")));
        assertEquals("报修成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoTapOpensPreviewAndItsResultReplacesTheList() throws Exception {
        open();
        ArrayList<ImageItem> items = photos("a", "b");
        pick(0, items);
        // With two photos, cells 0 and 1 hold them and the add cell is at 2, so tapping 1 previews
        // the second photo.
        IntentForResult preview = tapCell(1);
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(items, preview.intent.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS));
        // The preview opens at the tapped position, index 1, with the full photo list.
        assertEquals(1, preview.intent.getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, -1));

        // The preview returns only photo b, and that list replaces the current one.
        shadowOf(activity).receiveResult(preview.intent, ImagePicker.RESULT_CODE_BACK,
                new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, new ArrayList<>(items.subList(1, 2))));
        RecyclerView rv = activity.findViewById(R.id.add_recyclerView);
        // One photo plus the add cell makes two cells, and position 1 is now the add cell, which
        // opens the grid.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(ImageGridActivity.class.getName(), tapCell(1).intent.getComponent().getClassName());
        // The select limit is three minus the photos already held, so one photo leaves two.
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());
    }

    @Test
    public void formIsCheckedInOrder() throws Exception {
        // The user has no saved address, so tapping the address field only shows a toast.
        BackendStub.setAddresses(MOBILE);
        open();
        click(R.id.repair_lay6_et);
        assertEquals("没有默认地址，请填写", ShadowToast.getTextOfLatestToast());
        // Each submit stops at the first failing check, in this order: type, content, contact,
        // phone, phone format, then login. Each step fixes one field to reach the next check.
        assertEquals("选择维修类型", submit());
        view(R.id.repair_lay1_txt).setText("水电维修");
        assertEquals("请输入内容", submit());
        view(R.id.repair_lay2_et).setText("灯不亮");
        view(R.id.repair_lay4_et).setText("");
        assertEquals("请输入联系人", submit());
        view(R.id.repair_lay4_et).setText("张三");
        view(R.id.repair_lay5_et).setText("");
        assertEquals("请输入电话", submit());
        // A seven-digit number fails the phone format check.
        view(R.id.repair_lay5_et).setText("1380000");
        assertEquals("请输入正确的电话", submit());
        view(R.id.repair_lay5_et).setText(MOBILE);
        Constant.U_TOKEN = "";
        assertEquals("请先登录", submit());
        // None of the rejected submits reached the backend.
        assertTrue(BackendStub.orders().isEmpty());
    }

    @Test
    public void repairTypeOpensPopupAndReloginErrorOpensLogin() throws Exception {
        open();
        // Loads the repair types directly; the popup appears once the response arrives and lists
        // three types.
        activity.doEstateRepairType();
        TestSupport.idleUntil(() -> popup() != null && popup().isShowing());
        assertEquals(3, ((ListView) popup().getContentView().findViewById(R.id.lv_pop)).getAdapter().getCount());

        view(R.id.repair_lay1_txt).setText("公共设施");
        view(R.id.repair_lay2_et).setText("路灯坏了");
        // The stub rejects this token. The app then sets GOTOLOGIN to 1, shows the expiry toast
        // and starts the login screen, and no order is stored.
        Constant.U_TOKEN = "expired";
        click(R.id.repair_btn);
        TestSupport.idleUntil(() -> "1".equals(Constant.GOTOLOGIN));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BackendStub.orders().isEmpty());
    }
}
