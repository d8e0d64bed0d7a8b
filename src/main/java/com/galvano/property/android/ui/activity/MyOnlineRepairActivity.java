/*
 * Provides a screen for filing an online repair request. On creation it binds views, sets up a
 * three-column image grid and requests the user's repair info. That reply fills in the contact
 * name and phone, and it supplies the repair types and saved addresses shown in bottom pop-up
 * lists. Submitting validates the form, uploads the chosen images one at a time (each upload's
 * reply in the handler starts the next), then posts the repair with the comma-joined image ids.
 * All network replies come back through one HandlerHelper whose message codes match the numbers
 * passed to each MyCallBack.
 */
package com.galvano.property.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.galvano.property.android.Constant;
import com.galvano.property.android.R;
import com.galvano.property.android.bridge.http.HandlerHelper;
import com.galvano.property.android.bridge.http.callback.MyCallBack;
import com.galvano.property.android.bridge.http.reponse.BaseStringBean;
import com.galvano.property.android.bridge.http.reponse.Estate.RepairInfoBean;
import com.galvano.property.android.bridge.http.reponse.Estate.RepairTypeBean;
import com.galvano.property.android.bridge.http.request.common.UploadPic;
import com.galvano.property.android.bridge.http.request.estate.RepairAdd;
import com.galvano.property.android.bridge.http.request.estate.RepairInfo;
import com.galvano.property.android.bridge.http.request.estate.RepairType;
import com.galvano.property.android.bridge.utils.StringUtils;
import com.galvano.property.android.bridge.utils.T;
import com.galvano.property.android.sd.entity.PopText;
import org.xutils.common.util.LogUtil;
import com.galvano.property.android.sd.utils.SDToast;
import com.galvano.property.android.sd.utils.SDViewUtil;
import com.galvano.property.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.property.android.sd.weight.pop_pickerview.SDPTextPop;
import com.galvano.property.android.ui.activity.login.LoginActivity;
import com.galvano.property.android.ui.adapter.ImagePickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_onlinerepair)
public class MyOnlineRepairActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    @ViewInject(R.id.repair_lay1)
    private RelativeLayout repairLay1;
    @ViewInject(R.id.repair_lay1_txt)
    private TextView txtRepairLay1;
    @ViewInject(R.id.repair_lay2_et)
    private EditText etRepairLay2;
    @ViewInject(R.id.add_recyclerView)
    RecyclerView addRecyclerView;
    private ImagePickerAdapter adapter;
    /**
     * This is the same list object handed to the adapter, so the grid and the upload chain read
     * one list, and its order decides which image goes into which upload step.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Caps the selection at three images, matching the three upload steps (31, 33, 35) in the
     * handler; the picker limit in onItemClick is derived from it.
     */
    private int maxImgCount = 3;
    @ViewInject(R.id.repair_lay4_et)
    private EditText etRepairLay4;
    @ViewInject(R.id.repair_lay5_et)
    private EditText etRepairLay5;
    @ViewInject(R.id.repair_lay6_et)
    private EditText etRepairLay6;
    @ViewInject(R.id.repair_btn)
    private Button btnRepair;
    private ArrayList<ImageItem> addImages;
    /**
     * Server ids of uploaded images, joined by commas in upload order, e.g. "a" after the first
     * upload and "a,b" after the second; it is reset to empty before each submit.
     */
    private String sPhotoID = "";
    private SDPTextPop typePop = null;
    private SDPTextPop addressPop = null;
    private BaseStringBean baseEntry = new BaseStringBean();
    private RepairTypeBean repairTypeBean = new RepairTypeBean();
    private BaseStringBean uploadInfo = new BaseStringBean();
    /**
     * Address sent with the repair; it is only assigned in goRepair, when the address field no
     * longer shows the placeholder.
     */
    String sAddress = "";
    /**
     * Replaced by the reply object in message 46; the address-click check, goRepairType and
     * goRepairAddress all read its data.
     */
    private RepairInfoBean repairInfoBean = new RepairInfoBean();
    /**
     * Position value that onItemClick treats as the grid's add cell.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private Intent it;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which uses the injected addRecyclerView.
        x.view().inject(this);
        initView();
        // The info request is sent with the current token; its reply (code 46) prefills the
        // contact fields and supplies the types and addresses used by both pop-ups.
        doEstateRepairInfo(Constant.U_TOKEN);
    }

    private void initView() {
        initPhoto();
    }

    private void initPhoto() {
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(MyOnlineRepairActivity.this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // The image grid uses three columns.
        addRecyclerView.setLayoutManager(new GridLayoutManager(MyOnlineRepairActivity.this, 3));
        addRecyclerView.setHasFixedSize(true);
        addRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any pop-up still showing when the activity is destroyed.
        if (typePop != null && typePop.isShowing()) {
            typePop.dismiss();
            typePop = null;
        }
        if (addressPop != null && addressPop.isShowing()) {
            addressPop.dismiss();
            addressPop = null;
        }
    }

    @Event({R.id.repair_lay1, R.id.repair_btn, R.id.repair_lay6_et})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.repair_lay1:
                goRepairType();
                break;
            case R.id.repair_lay6_et:
                // An empty saved-address list leaves the field editable with a visible cursor for
                // typing. Otherwise the cursor is hidden and the address pop-up is used instead.
                if (repairInfoBean.getData().getAddress().size() == 0) {
                    T.showShort(getApplicationContext(), "没有默认地址，请填写");
                    etRepairLay6.setCursorVisible(true);
                } else {
                    etRepairLay6.setCursorVisible(false);
                    goRepairAddress();
                }
                break;
            case R.id.repair_btn:
                goRepair();
                break;
        }
    }

    private void goRepair() {
        // Checks run in order and stop at the first failure with a toast: type label still on the
        // placeholder, empty content, empty contact, empty phone, bad phone format, then missing
        // login token.
        if (txtRepairLay1.getText().toString().equals("请选择")) {
            T.showShort(getApplicationContext(), "选择维修类型");
        } else if (StringUtils.isEmpty(etRepairLay2.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入内容");
        } else if (StringUtils.isEmpty(etRepairLay4.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入联系人");
        } else if (StringUtils.isEmpty(etRepairLay5.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入电话");
        } else if (!StringUtils.isPhone(etRepairLay5.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入正确的电话");
        } else if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            T.showShort(getApplicationContext(), "请先登录");
        } else {
            // If the field still shows the placeholder, sAddress keeps its earlier value, which is
            // empty on a first submit.
            if (!etRepairLay6.getText().toString().equals("请选择")) {
                sAddress = etRepairLay6.getText().toString();
                etRepairLay6.setClickable(true);
                etRepairLay6.setEnabled(true);
            } else {
                etRepairLay6.setClickable(false);
                etRepairLay6.setEnabled(true);
            }
            // Cleared so that ids from an earlier attempt are not joined onto this attempt's ids.
            sPhotoID = "";
            // With no images the repair is posted at once. Otherwise the first upload starts the
            // chain, and sendRepair runs from the handler after the last upload.
            if (selImageList == null||selImageList.size()==0) {
                sendRepair();
            } else {
                SDDialogManager.showProgressDialog("正在上传第一张图片");
                // Code 31 marks this reply as the first upload step in handleMessage.
                requestUpload(new File(selImageList.get(0).path), 31);
            }
        }

    }

    private void sendRepair() {
        try {
            LogUtil.d("urlImg" + sPhotoID + "," + txtRepairLay1.getText().toString() + "," + etRepairLay2.getText().toString() + "," + etRepairLay4.getText().toString() + "," + etRepairLay5.getText().toString() + "," + sAddress);
            // Any exception while reading the fields or building the request is caught and
            // printed, so nothing is sent and the screen stays open.
            doEstateRepairAdd(txtRepairLay1.getText().toString(), etRepairLay2.getText().toString(), etRepairLay4.getText().toString(), etRepairLay5.getText().toString(), sAddress, sPhotoID, Constant.U_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply code 5 stores repairTypeBean and then opens the type pop-up.
     */
    public void doEstateRepairType() {
        x.http().post(RepairType.getHttpEstateRepairType(), new MyCallBack<RepairTypeBean>(repairTypeBean, handler, 5));
    }

    public void doEstateRepairInfo(String token) {
        x.http().post(RepairInfo.getHttpEstateRepairInfo(token), new MyCallBack<RepairInfoBean>(repairInfoBean, handler, 46));
    }

    /**
     * The imgages parameter carries the comma-joined sPhotoID.
     */
    public void doEstateRepairAdd(String type, String content, String realname, String phone, String address, String imgages, String token) {
        x.http().post(RepairAdd.getHttpEstateRepairAdd(type, content, realname, phone, address, imgages, token), new MyCallBack<BaseStringBean>(baseEntry, handler, 7));
    }


    /**
     * Replies arrive here with msg.what equal to the number given to each MyCallBack; codes not
     * listed in the switch fall through without action.
     */
    @SuppressLint("HandlerLeak")
    private HandlerHelper handler = new HandlerHelper(this) {

        @Override
        protected void handleMessage(Object reference, Message msg) {
            // Every message closes the progress dialog first; upload steps that continue reopen it
            // with new text.
            SDDialogManager.dismissProgressDialog();
            switch (msg.what) {
                case 46:
                    try {
                        if (msg.obj != null) {
                            repairInfoBean = (RepairInfoBean) msg.obj;
                            // Name and phone are filled only when non-empty, so blank server
                            // values leave the fields as they were.
                            if (repairInfoBean.getData().getUser().getRealname() != null && !"".equals(repairInfoBean.getData().getUser().getRealname())) {
                                etRepairLay4.setText(repairInfoBean.getData().getUser().getRealname());
                            }
                            if (repairInfoBean.getData().getUser().getMobile() != null && !"".equals(repairInfoBean.getData().getUser().getMobile())) {
                                etRepairLay5.setText(repairInfoBean.getData().getUser().getMobile());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 47:
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    if (msg.obj.toString().contains("用户不存在")) {
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        repairTypeBean = (RepairTypeBean) msg.obj;
                        goRepairType();
                    }
                    break;
                case 6:
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    if (msg.obj.toString().contains("用户不存在")) {
                    }
                    break;
                case 7:
                    // A successful add shows the server message and closes the screen.
                    if (msg.obj != null) {
                        baseEntry = (BaseStringBean) msg.obj;
                        T.showShort(getApplicationContext(), baseEntry.getMsg());
                        finish();

                    }
                    break;
                case 8:
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    if (msg.obj.toString().contains("用户不存在")) {
                    } else if (msg.obj.toString().contains("重新登录")) {
                        it = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(it);
                        Constant.GOTOLOGIN = "1";
                    }
                    break;
                case 31:
                    uploadInfo = (BaseStringBean) msg.obj;
                    // The first id is appended without a comma. With two or more images, image 1
                    // is uploaded next under code 33; with one image, the repair is sent with the
                    // single id.
                    sPhotoID = sPhotoID + uploadInfo.getData().toString();
                    if (selImageList.size() >= 2) {
                        SDDialogManager.showProgressDialog("正在上传第二张图片");
                        File file = new File(selImageList.get(1).path);
                        requestUpload(file, 33);
                    } else {
                        T.showShort(getApplicationContext(), "1张图片上传成功");
                        sendRepair();
                    }
                    break;
                case 32:
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 33:
                    uploadInfo = (BaseStringBean) msg.obj;
                    // Later ids are preceded by a comma, so three uploads returning a, b and c
                    // give "a,b,c".
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    // The third image goes up under code 35; with exactly two images the repair is
                    // sent now.
                    if (selImageList.size() >= 3) {
                        SDDialogManager.showProgressDialog("正在上传第三张图片");
                        File file = new File(selImageList.get(2).path);
                        requestUpload(file, 35);
                    } else {
                        T.showShort(getApplicationContext(), "2张图片上传成功");
                        sendRepair();
                    }
                    LogUtil.d("urlImg" + sPhotoID);
                    break;
                case 34:
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 35:
                    // This is the third and final upload step, and its reply always leads to
                    // sendRepair.
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    LogUtil.d("urlImg" + sPhotoID);
                    T.showShort(getApplicationContext(), "3张图片上传成功");
                    sendRepair();
                    break;
                case 36:
                    SDToast.showToast(msg.obj.toString());
                    break;
            }
        }
    };


    private void goRepairType() {
        // Tapping again while the pop-up is showing closes it. Otherwise the pop-up is created
        // once, reused, refilled and shown anchored to the submit button.
        if (typePop != null && typePop.isShowing()) {
            typePop.dismiss();
        } else {
            if (typePop == null) {
                typePop = new SDPTextPop(MyOnlineRepairActivity.this);
            }
            List<PopText> list = new ArrayList<PopText>();
            // Type names are read from repairInfoBean's data, not from repairTypeBean.
            for (int i = 0; i < repairInfoBean.getData().getType().size(); i++) {
                PopText popText = new PopText();
                popText.setName(repairInfoBean.getData().getType().get(i).getName());
                list.add(popText);
            }
            typePop.setLvDate(list);
            // The listener is set on every show. setItem records the highlighted name, and the
            // right button writes the chosen string into the type label, which goRepair compares
            // with the placeholder.
            typePop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
                @Override
                public void onClickLeft(View v) {
                    typePop.dismiss();
                }

                @Override
                public void onClickRight(View v, String s, int pos) {
                    txtRepairLay1.setText(s);
                    typePop.dismiss();
                }

                @Override
                public void setItem(String name, int position) {
                    typePop.setsSelectStr(name);
                }
            });

            SDViewUtil.showBottom(typePop, btnRepair, 0, 0);
        }
    }

    private void goRepairAddress() {
        if (addressPop != null && addressPop.isShowing()) {
            addressPop.dismiss();
        } else {
            if (addressPop == null) {
                addressPop = new SDPTextPop(MyOnlineRepairActivity.this);
            }
            List<PopText> list = new ArrayList<PopText>();
            LogUtil.d(repairInfoBean.getData().getAddress().size() + "," + repairInfoBean.getData().getAddress().toString());
            // Each saved address string becomes one pop-up entry.
            for (int i = 0; i < repairInfoBean.getData().getAddress().size(); i++) {
                PopText popText = new PopText();
                popText.setName(repairInfoBean.getData().getAddress().get(i));
                list.add(popText);
            }
            addressPop.setLvDate(list);
            addressPop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
                @Override
                public void onClickLeft(View v) {
                    addressPop.dismiss();
                }

                @Override
                public void onClickRight(View v, String s, int pos) {
                    // The chosen address goes into the edit text, and goRepair later copies it
                    // into sAddress.
                    etRepairLay6.setText(s);
                    etRepairLay6.setCursorVisible(false);
                    addressPop.dismiss();
                }

                @Override
                public void setItem(String name, int position) {
                    addressPop.setsSelectStr(name);
                }
            });

            SDViewUtil.showBottom(addressPop, btnRepair, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode first, then checks requestCode, so a result only counts when it
        // comes back from the matching launch.
        switch (resultCode) {
            case ImagePicker.RESULT_CODE_ITEMS:
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    // Picked items are appended to the existing selection; the limit set in
                    // onItemClick keeps the total within maxImgCount.
                    addImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (addImages.size() != 0) {
                        for (int i = 0; i < addImages.size(); i++) {
                            Log.d("image" + i, addImages.get(i).path);
                            selImageList.add(addImages.get(i));
                        }
                        adapter.setImages(selImageList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case ImagePicker.RESULT_CODE_BACK:
                //预览图片返回
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    // The preview returns the whole remaining list, so the selection is replaced
                    // rather than merged, dropping any images deleted there.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 请求数据上传
     */
    protected void requestUpload(File fileCompressed, final int pos) {
        // With a null or missing file, no request is sent and no handler message follows, so
        // neither the next upload nor the repair request happens; the caller's dialog is closed.
        if (fileCompressed != null && fileCompressed.exists()) {
            // Without a token the upload is skipped, a login toast is shown and the dialog is
            // closed.
            if (StringUtils.isEmpty(Constant.U_TOKEN)) {
                T.showShort(getApplicationContext(), "请先登录");
                SDDialogManager.dismissProgressDialog();
            } else {
                doUpPic(fileCompressed, Constant.U_TOKEN, pos);
            }
        } else {
            SDDialogManager.dismissProgressDialog();
        }
    }

    private void doUpPic(File f, String token, int pos) {
        // uploadInfo is passed as the target bean, and the pos code tells handleMessage which
        // upload step is replying.
        x.http().post(UploadPic.getHttpMemberUploadPic(f, token), new MyCallBack<BaseStringBean>(uploadInfo, handler, pos));
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                // Remaining slots: with one image already chosen, 3 - 1 = 2 more may be picked.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(MyOnlineRepairActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览(有删除)
                Intent intentPreview = new Intent(MyOnlineRepairActivity.this, ImagePreviewDelActivity.class);
                // Opens the preview with the adapter's current list and the tapped position. The
                // preview can delete images, and its result comes back as RESULT_CODE_BACK.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }


}
