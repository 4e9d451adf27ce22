package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.location.LocationListener;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener,
        LocationListener,
        GalleryColumns,
        GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;

    private CustomEditText editTitle;
    private LinearLayout googleLayout;

    private String imagePath;

    private Activity mActivity;

    public Context mContext;

    private ScrollView sv;
    private TextView txtTitle;

    private boolean locationEdited = false;
    private boolean titleEdited = false;
    public boolean msetQueryAfterSave = false;
    private double mLongitude;
    private double mLatitude;
    Handler mEditTextHandler;

    private Dialog detailsDialog;
    private boolean isEditeing;
    private boolean isEditbuttonPressed;
    private boolean isDetailsSaveLocationbuttonPressed;
    private boolean isLocationDatachange;
    private DatabaseMedia media;
    private boolean mEditTextLongClicked;
    private boolean mEditTextClicked;
    private boolean imgResChanged;

    /**
     * Switches the details dialog from the read view to edit mode. It does nothing if the dialog
     * is gone. Both edit flags start false, so a later save only acts on changes made after this
     * point.
     */
    private void detailsEditClick() {

        if (detailsDialog == null) {
            Trace.d(TAG,
                    "==> A : Don't Know why, detailsDialog is null !! Dear Developer : where are you ?? :'( ");
            return;
        }

        tv_loc.setSingleLine(true);
        tv_loc.setVisibility(View.GONE);
        tv_edit_loc.setVisibility(View.VISIBLE);
        titleEdited = false;
        this.locationEdited = false;
        detailsDialog.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);

        // Media type 3 gets neither location button. Otherwise only btn_sub shows while the map
        // layout is visible, and only btn_add shows when it is not.
        if (media != null
                && media.getMediaType() == 3) {
            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);

        } else if (detailsDialog.findViewById(R.id.googleLayout).getVisibility() == View.VISIBLE) {

            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.VISIBLE);
            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);

        } else {
            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        }

        isEditbuttonPressed = true;
        isDetailsSaveLocationbuttonPressed = false;

        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
        mIsDetailsEdited = false;

        // Edit title part
        detailsDialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.edit_title).setVisibility(View.VISIBLE);

        editTitle = (CustomEditText) detailsDialog.findViewById(R.id.edit_title);
        editTitle.setHintTextColor(Color.parseColor("#979292"));
        com.samsung.android.gear360manager.app.mediaplayer360.Utils
                .getNextAvailableNameX(imagePath);

        editTitle.setFilters(com.samsung.android.gear360manager.app.mediaplayer360.Utils
                .getEditTextFilter(mActivity));
        txtTitle = (TextView) detailsDialog.findViewById(R.id.tv_title);
        // The field holds the title without its extension, cut at the last dot, e.g. "a.b.jpg"
        // becomes "a.b". On save the extension is taken from imagePath and added back.
        editTitle.setText("" + txtTitle.getText());

        String sss = txtTitle.getText().toString();
        if (sss.length() > 0) {

            editTitle.setText(sss.substring(0, sss.lastIndexOf(".")));
        }
        editTitle.getBackground().setColorFilter(
                getResources().getColor(R.color.color_app_ffffff),
                PorterDuff.Mode.SRC_IN);
        editTitle.getBackground().clearColorFilter();

        editTitle.requestFocus();
        // Puts the cursor after the last character.
        editTitle.setSelection(editTitle.getText().length());
        editTitle.setCursorVisible(true);
        editTitle.setSingleLine(true);
        editTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionCamApp.isDetailEditTextListenerOn = true;
                if (mEditTextLongClicked) {
                    mEditTextLongClicked = false;
                }
                mEditTextClicked = true;
                editTitle.getBackground().clearColorFilter();
                editTitle.requestFocus();
                editTitle.setCursorVisible(true);
                changeDetailsScrollViewHeight();
                // imgResChanged records that the viewer margin was changed here. Save and cancel
                // check it to restore the previous margin exactly once.
                editTitle.postDelayed(new Runnable() {
                    public void run() {
                        imgResChanged = true;
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setImageViewerLayoutMargin();

                        } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setImageViewerLayoutMargin();
                        }

                        sv.scrollTo(0, sv.getBottom());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTitle, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);

            }
        });
        editTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking removes the IME flag bits so only the action is compared. DONE and NEXT
                // are handled the same way: message 200 goes to mEditTextHandler when one is set.
                int result = actionId & EditorInfo.IME_MASK_ACTION;
                switch (result) {
                    case EditorInfo.IME_ACTION_DONE:
                        ActionCamApp.isDetailEditTextListenerOn = false;
                        editTitle.setCursorVisible(true);
                        if (mEditTextHandler != null) {
                            mEditTextHandler.sendEmptyMessage(200);
                        }

                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        ActionCamApp.isDetailEditTextListenerOn = false;
                        editTitle.setCursorVisible(true);
                        if (mEditTextHandler != null) {
                            mEditTextHandler.sendEmptyMessage(200);
                        }

                        break;
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
        editTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionCamApp.isDetailEditTextListenerOn = true;
                if (mEditTextClicked) {
                    mEditTextClicked = false;
                }
                mEditTextLongClicked = true;
                editTitle.getBackground().clearColorFilter();
                editTitle.requestFocus();
                editTitle.setCursorVisible(true);
                changeDetailsScrollViewHeight();
                editTitle.postDelayed(new Runnable() {
                    public void run() {
                        imgResChanged = true;
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setImageViewerLayoutMargin();

                        } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setImageViewerLayoutMargin();
                        }

                        sv.scrollTo(0, sv.getBottom());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTitle, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);

                // Returning false lets the default long-press behaviour, such as text selection,
                // still happen.
                return false;
            }
        });
        editTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Compares against the shown title minus its extension. Text equal to the old name
                // or only whitespace counts as not edited, so neither can start a rename. Save
                // stays enabled in every branch.
                String stre = txtTitle.getText().toString();
                stre = stre.substring(0, stre.lastIndexOf("."));
                if (s.toString().equals(stre)) {
                    titleEdited = false;

                    isEditeing = false;
                    mIsDetailsEdited = false;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                } else if (s.toString().trim()
                        .equals("")) {
                    titleEdited = false;
                    isEditeing = false;
                    mIsDetailsEdited = false;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                    TextView view = (TextView) detailsDialog.findViewById(R.id.btn_save);
                } else {
                    titleEdited = true;
                    isEditeing = true;
                    mIsDetailsEdited = true;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Orientation 2 is landscape. There the scroll view is capped at a third of the display
     * height, e.g. 1080 px gives 360 px, which leaves room for the keyboard. In portrait it wraps
     * its content.
     */
    private void changeDetailsScrollViewHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        ViewGroup.LayoutParams params = sv.getLayoutParams();
        if (getResources().getConfiguration().orientation == 2) {
            params.height = point.y / 3;
            sv.setLayoutParams(params);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sv.setLayoutParams(params);
        }
    }

    private TextView tv_loc;

    private TextView tv_edit_loc;

    private String mSymbolicAddress;

    /**
     * Restores the read view first, then applies the rename and the location change. It returns at
     * once if edit mode never created editTitle.
     */
    public void detailsSaveClick() {
        ActionCamApp.isDetailEditTextListenerOn = false;
        if (detailsDialog == null || editTitle == null) {
            return;
        }

        detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = sv
                .getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sv.setLayoutParams(params);
        tv_loc.setSingleLine(false);

        tv_loc.setVisibility(View.VISIBLE);
        tv_edit_loc.setVisibility(View.GONE);
        // Undoes the margin change only if a click in edit mode made it.
        if (imgResChanged) {
            imgResChanged = false;
            if (selectedTab == Tab.TAB_PHONE) {
                mGallery.setImageViewerLayoutMarginPrevious();

            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                mGear360Gallery
                        .setImageViewerLayoutMarginPrevious();
            }
        }

        if (mEditTextLongClicked) {
            mEditTextLongClicked = false;
        }

        if (mEditTextClicked) {
            mEditTextClicked = false;
        }
        // Scrolls back to the top of the scroll view, shifted by 57 dp.
        sv.scrollTo(0, (this.sv.getTop() - DeviceUtil.dp2px(getApplicationContext(), 57.0F)));

        detailsDialog.findViewById(R.id.tv_type).setVisibility(View.GONE);

        isEditbuttonPressed = false;
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);

        isEditeing = false;
        detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.VISIBLE);
        detailsDialog.findViewById(R.id.edit_title).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        // Reads the typed name after the field is hidden; hiding a view keeps its text.
        String filename = ((EditText) detailsDialog.findViewById(R.id.edit_title)).getText()
                .toString();
        boolean c = false;

        // An empty name shows the "title field empty" toast. The resets at the end still run.
        if (!filename.isEmpty()) {

            if (titleEdited) {

                // The extension includes the dot, and getFullPath keeps the trailing separator.
                // For example, "/x/a.jpg" renamed to "b" gives "/x/b.jpg".
                String mediaType = imagePath.substring(imagePath.lastIndexOf("."));
                String downloadFileName = FilenameUtils.getFullPath(imagePath) + filename
                        + mediaType;

                if (filename.trim().isEmpty()) {

                } else {

                    // The media store record is updated before the file. If that fails, edit mode
                    // reopens and refills the field from the unchanged title. The method then
                    // returns before the file is renamed and before the final resets.
                    if (!setFileName(getContentUriForFilePath(imagePath, mContext), downloadFileName,
                            filename, mContext)) {

                        detailsEditClick();
                        return;
                    }

                    File newfile = new File(downloadFileName);

                    File file = new File(imagePath);

                    boolean result = file.renameTo(newfile);
                    Trace.d("robin", "result :" + result);

                    c = true;
                    // imagePath must hold the new name before the location step below, which looks
                    // up the content URI by this path.
                    imagePath = downloadFileName;

                    // Clears the cached phone items and re-queries the gallery so the list shows
                    // the new name.
                    msetQueryAfterSave = true;
                    if (RootActivityFinder.getInstance() != null) {
                        RootActivityFinder.getInstance().setItemsForPhone(null);
                    }
                    if (mGallery != null) {
                        mGallery.setQuery(getQTQuery());
                    }

                    ((TextView) detailsDialog.findViewById(R.id.tv_title))
                            .setText(((EditText) detailsDialog.findViewById(R.id.edit_title))
                                    .getText().toString()
                                    + mediaType);

                }

            }

            // Runs after any rename, so the location is written to the renamed file's record.
            if (locationEdited) {
                {
                    isDetailsSaveLocationbuttonPressed = true;
                    isLocationDatachange = setLatLong(getContentUriForFilePath(imagePath, mContext), mLongitude,
                            mLatitude,
                            mSymbolicAddress, mContext);
                    Trace.d(TAG, " Image view mode Edit Details save item : media :"
                            + media);
                }

            } else {
                // No location edit means no location change to report below.
                isLocationDatachange = false;
            }

            // Shown only when neither the title nor the location was saved.
            if (!isLocationDatachange && !c) {
                Toast.makeText(mContext, mContext.getResources()
                        .getText(R.string.DREAM_NOTHING_TO_SAVE_TPOP),
                        Toast.LENGTH_LONG).show();

            }

            int position = mGallery.getMediaPosition(media);
            Trace.d(TAG, "position of Edit details viewer mode items :" + position);
            if (isLocationDatachange) {

                String symbolicAddress = mSymbolicAddress;

                // A location removal reports an empty address to the gallery, whatever
                // mSymbolicAddress holds. The flag is consumed here.
                if (mIsLocationRemove) {
                    symbolicAddress = "";
                    mIsLocationRemove = false;
                }

                if (symbolicAddress != null && !symbolicAddress.equals("")) {
                    StringBuilder location = new StringBuilder();
                    // For example "a|b|c|Town|d" shows "Town". Fewer than four fields, or a
                    // literal "null" fourth field, leave the shown location empty.
                    String[] arr = symbolicAddress.split("\\|");

                    Trace.d(TAG, "==>loc GroupAdressesAsyncTask address : " + symbolicAddress);
                    // The address is '|'-separated; only its fourth field is shown
                    if (arr.length >= 4 && arr[3] != null && !arr[3].equals("null")) {
                        location.append(arr[3]);
                    }

                    symbolicAddress = location.toString();

                }

                mGallery.setLocationUpdate(symbolicAddress, position);

            }

        } else {
            Toast.makeText(mContext, mContext.getResources()
                    .getText(R.string.DREAM_CANT_SAVE_DETAILS_TITLE_FIELD_EMPTY_TPOP),
                    Toast.LENGTH_LONG)
                    .show();
        }
        // These resets run whether or not anything was saved, so the next edit session starts
        // clean.
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
        mIsDetailsEdited = false;
        titleEdited = false;
        locationEdited = false;
        mSymbolicAddress = null;

    }

    /**
     * Leaves edit mode without writing anything and restores the read view. The address is
     * reloaded so the map reflects the stored location, not the edited one.
     */
    public void detailsCancelClick() {
        ActionCamApp.isDetailEditTextListenerOn = false;
        if (detailsDialog == null) {
            return;
        }
        detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = sv
                .getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sv.setLayoutParams(params);
        tv_loc.setSingleLine(false);
        tv_loc.setVisibility(View.VISIBLE);
        tv_edit_loc.setVisibility(View.GONE);
        if (imgResChanged) {
            imgResChanged = false;
            if (selectedTab == Tab.TAB_PHONE) {
                mGallery.setImageViewerLayoutMarginPrevious();

            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                mGear360Gallery
                        .setImageViewerLayoutMarginPrevious();
            }
        }

        if (mEditTextLongClicked) {
            mEditTextLongClicked = false;
        }

        if (mEditTextClicked) {
            mEditTextClicked = false;
        }
        sv.scrollTo(0, (this.sv.getTop() - DeviceUtil.dp2px(getApplicationContext(), 57.0F)));
        detailsDialog.findViewById(R.id.tv_type).setVisibility(View.GONE);

        // Runs before the loader thread starts, so the map is set up before
        // googleMapVisibilityMethod is called.
        if (!mInitializedMap) {
            initializeMap();
        }
        // Load the address off the UI thread, then update the map visibility on it
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        final boolean isAddressLoaded = loadAddress();

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                googleMapVisibilityMethod(isAddressLoaded);
                            }
                        });

                    }
                }).start();
        isEditbuttonPressed = false;
        isDetailsSaveLocationbuttonPressed = false;

        mIsLocationRemove = false;
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
        isEditbuttonPressed = false;

        isEditeing = false;

        detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Cancel can arrive before any edit session has created editTitle.
        if (editTitle != null) {
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        }
        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.VISIBLE);
        detailsDialog.findViewById(R.id.edit_title).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        // Clears both edit flags so a later save cannot apply changes discarded here.
        titleEdited = false;
        locationEdited = false;

    }

}
