/*
 * Builds the dialogs for saving a stabilized or trimmed 360 video, for confirming a back press,
 * and for showing save progress. The two name-entry dialogs check the typed file name as it
 * changes. The trim dialog also works out which output resolutions can be offered and how large
 * each result would be, then hands the chosen name, width, height and bitrate to
 * TrimActivity.save. Several views and flags are kept in static fields: a dialog's builder writes
 * them and that dialog's listeners read them later, so the last dialog built owns them. Each
 * builder returns the dialog without showing it, except that the back-press dialog builds and
 * shows the trim dialog itself.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.trimResize.Resize;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.MultiMediaUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * Static builders and shared static state only; callers never need an instance.
 */
public class DialogUtils {

    /**
     * Maximum given to every progress bar built below, so whoever drives the bar passed to the
     * Resize listener works on a 0 to 100 scale.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * Dialog IDs passed to Activity.removeDialog when the trim or back-press dialogs close.
     */
    public static final int DIALOG_PROJECT_SAVE = 800;
    public static final int DIALOG_BACK_PRESSED = 801;
    public static final int DIALOG_RESIZE_PROGRESS = 804;
    public static final int DIALOG_RESIZE_START = 805;
    /**
     * Each name dialog overwrites these when it is built. Its listeners read the fields, not
     * locals, so they always act on the views of the most recently built dialog.
     */
    public static TextView exp_textTitle, err_warningtext, exp_text_back;
    public static TextView exp_text_Progress;
    public static EditText etext;

    private MultiMediaUtil mMMUtil = new MultiMediaUtil();
    /**
     * Source resolution read in createTrimDialog. The Save click compares its width with the
     * chosen row to pick the save mode.
     */
    private static ResolutionData mResolution;
    /**
     * True exactly when a single output resolution survives the bitrate filter in
     * createTrimDialog.
     */
    public static boolean checkArrow;


    /**
     * Bitrate handed to TrimActivity.save, set when Save is pressed in the trim dialog.
     */
    public static int opBitRate = 0;


    /**
     * Raised when the trim dialog is built. It is lowered on a successful Save or on the Cancel
     * button, and raised again when Save finds the name already taken.
     */
    public static boolean exportPopupOn = false;

    /**
     * Divides the value by 8 before scaling by 1024, so the input is treated as a bit count. The
     * unit is KB below one MB, MB below one GB, and GB above that. Example: 16777216 gives mb =
     * 16777216 / 8388608 = 2.0 and gb < 1, so "2.0 MB".
     */
    private static String getApproxString(double sizeInBytes) {

        double kb = (sizeInBytes) / (8 * 1024);
        double mb = (sizeInBytes) / (8 * 1024 * 1024);
        double gb = (sizeInBytes) / ((double) 8 * 1024 * 1024 * 1024);

        // The checks go from the smallest unit up. A value just under one MB, such as 1000 KB,
        // stays in KB.
        if (mb < 1) {
            return String.valueOf(round(kb, 1)) + " KB";
        } else if (gb < 1) {
            return String.valueOf(round(mb, 1)) + " MB";
        } else {
            return String.valueOf(round(gb, 1)) + " GB";
        }
    }


    /**
     * Name-entry dialog for a stabilized copy. It keeps the source folder and extension, lets the
     * user change only the base name, and calls AppGalleryActivity.stabilizeVideo on Save.
     */
    public static AlertDialog createSaveVideoStabilityDialog(final Activity acvt, final String innputFilePath) {

        final String inputFileName = FilenameUtils.getBaseName(innputFilePath);
        // The folder and the extension (with its dot) around the base name, kept for a new name.
        final String inputFolder = FilenameUtils.getFullPath(innputFilePath);
        // Everything after folder and base name, dot included. Example: "/sdcard/DCIM/clip.mp4"
        // gives folder "/sdcard/DCIM/", base "clip" and extension ".mp4".
        final String inputExtension = innputFilePath.substring(inputFolder.length() + inputFileName.length());
        // Proposed name put into the field when the dialog is shown.
        final String exportFileName = Utils.getNextAvailableName(innputFilePath, FilenameUtils.getPath(innputFilePath));

        final View view = View.inflate(acvt, R.layout.trim_file_name_change, null);
        final TextView resolutionView = (TextView) view.findViewById(R.id.txtResolution);
        final FrameLayout frame_spinner = (FrameLayout) view.findViewById(R.id.frame_spinner);

        // No resizing is offered for stabilization, so the resolution label and spinner are
        // hidden.
        frame_spinner.setVisibility(View.GONE);
        resolutionView.setVisibility(View.GONE);

        final CustomDialog saveNewDialog = new CustomDialog(acvt);


        exp_textTitle = (TextView) view.findViewById(R.id.exp_textTitle);
        etext = (EditText) view.findViewById(R.id.save_edit);
        // Tints the edit field's underline with the switch background colour.
        etext.getBackground().setColorFilter(acvt.getResources()
                .getColor(R.color.switch_view_bg_color), PorterDuff.Mode.SRC_IN);
        err_warningtext = (TextView) view.findViewById(R.id.error_text);

        etext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The length check comes first. At 50 or more characters only the warning is shown
                // and the Save button state is left as it was.
                if (etext.getText().length() >= 50) {
                    err_warningtext.setVisibility(View.VISIBLE);
                    err_warningtext.setText(acvt.getApplicationContext().getString(
                            R.string.DREAM_CANT_ENTER_MORE_THAN_PD_CHARACTERS_TPOP,
                            50));
                } else {
                    // Applies the same newline-to-space replacement and trim as the Save click, so
                    // the path checked here is the path that would be written.
                    String fname = s.toString().replace('\n', ' ').trim();
                    String fileNameToCheck = inputFolder + fname + inputExtension;

                    File fToCheck = new File(fileNameToCheck);

                    // Checks in this order: empty, then a leading dot, then an existing file. Save
                    // is enabled only when all three pass. An empty name disables Save without a
                    // message.
                    if (fname.equals("")) {

                        err_warningtext.setVisibility(View.GONE);
                        saveNewDialog.setPositiveButtonClickableAndFocusable(false);

                    } else if (fname.startsWith(".")) {
                        err_warningtext.setText(R.string.DREAM_FILE_NAME_CONTAINS_INVALID_CHARACTERS_TPOP);
                        err_warningtext.setVisibility(View.VISIBLE);
                        saveNewDialog.setPositiveButtonClickableAndFocusable(false);

                    } else if (fToCheck.exists()) {
                        err_warningtext.setText(R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP);
                        err_warningtext.setVisibility(View.VISIBLE);
                        saveNewDialog.setPositiveButtonClickableAndFocusable(false);

                    } else {
                        err_warningtext.setVisibility(View.GONE);
                        saveNewDialog.setPositiveButtonClickableAndFocusable(true);
                    }
                }
            }

        });

        // Caps the field width at five ems. The input filters from Utils control which characters
        // are accepted.
        etext.setMaxEms(5);
        etext.setFilters(Utils.getEditTextFilter(acvt));
        // The keyboard request waits 300 ms so that it runs after the dialog has had time to
        // appear and attach the field.
        etext.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) acvt
                        .getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(etext, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);

        exp_textTitle.setText(R.string.DREAM_SAVE_VIDEO_Q_PHEADER);
        saveNewDialog.setView(view);

        saveNewDialog.setPositiveButton(R.string.SS_SAVE_OPT,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String enteredString = etext.getText().toString().replace('\n', ' ').trim();
                        // The cast requires acvt to be an AppGalleryActivity. The stabilized file
                        // goes to the source folder with the typed name and the original
                        // extension.
                        final String outputFileName = inputFolder + enteredString + inputExtension;

                        ((InputMethodManager) acvt.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(etext.getWindowToken(), 1);

                        ((AppGalleryActivity) acvt).stabilizeVideo(innputFilePath, outputFileName);
                        dialog.dismiss();
                    }
                });

        saveNewDialog.getPositiveButtonText().toString().toUpperCase(Locale.ENGLISH);

        saveNewDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        // Built here so that the later listener, window and button calls act on a created dialog.
        saveNewDialog.create();


        saveNewDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Enables Save only for a non-blank proposed name. Setting the text then runs the
                // text watcher, which re-evaluates Save against the file system. selectAll lets
                // the first keystroke replace the proposed name.
                if (etext != null && exportFileName != null) {
                    if (exportFileName.trim().equals("")) {
                        saveNewDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        saveNewDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                    etext.setText(exportFileName);
                    etext.clearFocus();
                    etext.selectAll();

                }
            }
        });

        // Clearing these window flags lets the custom EditText take focus and bring up the soft
        // keyboard inside the dialog.
        saveNewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        // Keeps a long localized Save label on one line, ending in an ellipsis.
        saveNewDialog.getPositiveButton().setMaxLines(1);
        saveNewDialog.getPositiveButton().setEllipsize(TextUtils.TruncateAt.END);

        return saveNewDialog;
    }


    /**
     * Name-entry dialog for a trim. It lists the output resolutions whose bitrate from
     * MultiMediaUtil.getTrimBitrate is positive, each with an estimated size. On Save it calls
     * TrimActivity.save, so acvt must be a TrimActivity.
     */
    public static AlertDialog createTrimDialog(final Activity acvt, final String filePath, final boolean single, long bitRate, final long videoDuration, int stitchMode, int inputVideoFrameRate) {

        final View view = LayoutInflater.from(acvt).inflate(R.layout.trim_file_name_change, null);

        exp_textTitle = (TextView) view.findViewById(R.id.exp_textTitle);
        TextUtil.applyUpToLargeTextLevel(acvt.getApplicationContext(), exp_textTitle);

        etext = (EditText) view.findViewById(R.id.save_edit);
        etext.getBackground().setColorFilter(acvt.getResources()
                .getColor(R.color.switch_view_bg_color), PorterDuff.Mode.SRC_IN);
        err_warningtext = (TextView) view.findViewById(R.id.error_text);
        etext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // This watcher only shows or hides the length warning. The second watcher added
                // after create() handles the Save button and truncation.
                if (etext.getText().length() >= 50) {
                    err_warningtext.setVisibility(View.VISIBLE);
                    err_warningtext.setText(acvt.getApplicationContext().getString(R.string.TS_UP_TO_PD_CHARACTERS_ALLOWED_TPOP, 50));
                } else {
                    err_warningtext.setVisibility(View.GONE);
                }
            }

        });

        TextView tv = (TextView) view.findViewById(R.id.exp_textView1);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner1);


        // Sized for the longest candidate list, which has five entries. Only the first dataLength
        // slots are filled.
        String[] dropdownItems = new String[5];
        double dropdownBitRates[] = new double[5];
        int[] dropdownResWidth;
        int[] dropdownResHeight;
        // Every slot holds the passed bitRate, so opBitRate equals bitRate whichever row is
        // picked.
        dropdownBitRates[0] = (double) bitRate;
        dropdownBitRates[1] = (double) bitRate;
        dropdownBitRates[2] = (double) bitRate;
        dropdownBitRates[3] = (double) bitRate;
        dropdownBitRates[4] = (double) bitRate;


        // Stored in the static field so that the Save click can compare the source width with the
        // chosen row.
        mResolution = Utils.getVideoResolutionFromURI(filePath);
        Trace.d("gms1", "Width:" + mResolution.width + " Height:" + mResolution.height);
        Trace.d("gms1", "lensVal:" + stitchMode);
        final String deviceName = getDeviceName();
        Trace.d("device", "device name is:" + deviceName);

        int buttonCount = 0;
        int dataLength = 0;

        int i = 0;

        // Stitch mode 2 offers five 2:1 sizes from 3840x1920 down to 1440x720. Other modes offer
        // three 16:9 sizes.
        if (stitchMode == 2) {
            buttonCount = 5;

            int[] tempWidth = {3840, 2880, 2560, 1920, 1440};
            int[] tempHeight = {1920, 1440, 1280, 960, 720};
            int[] tempBitrate = {0, 0, 0, 0, 0};

            dropdownResWidth = new int[]{0, 0, 0, 0, 0};
            dropdownResHeight = new int[]{0, 0, 0, 0, 0};

            // A 4096-wide source replaces the first candidate with its own size and limits the
            // loop to that one entry. Example: 4096x2048 gives a single candidate, 4096x2048.
            if (mResolution.width == 4096) {
                tempWidth[0] = mResolution.width;
                tempHeight[0] = mResolution.height;
                buttonCount = 1;
            }

            // Candidates with a bitrate of zero or less are skipped, and the rest are packed to
            // the front. Example: if 3840x1920 returns 0 and the other four are positive, row 0
            // becomes 2880x1440 and dataLength ends at 4.
            for (i = 0; i < buttonCount; i++) {
                int currBitrate = MultiMediaUtil.getTrimBitrate(mResolution.width,
                        mResolution.height, inputVideoFrameRate, (int) bitRate, tempWidth[i],
                        tempHeight[i], inputVideoFrameRate);
                Trace.d("bitrate", "num " + i + " | bitrate " + currBitrate + " | " + tempWidth[i] + " , " + tempHeight[i]);
                if (currBitrate > 0) {
                    tempBitrate[dataLength] = currBitrate;
                    dropdownResWidth[dataLength] = tempWidth[i];
                    dropdownResHeight[dataLength] = tempHeight[i];

                    // The estimated size is the candidate bitrate times videoDuration, shown
                    // through getApproxString inside a localized approximation string.
                    dropdownItems[dataLength] = String.format(acvt.getApplicationContext().getString(R.string.SS_HAPPROX_PS_LC_ABB),
                            getApproxString((tempBitrate[dataLength] * videoDuration)));
                    dataLength++;
                }
            }
        } else {

            // Same filtering and packing as the stitch-mode-2 branch, with three 16:9 candidates.
            int[] tempWidth = {2560, 1920, 1280};
            int[] tempHeight = {1440, 1080, 720};
            int[] tempBitrate = {0, 0, 0};

            dropdownResWidth = new int[]{0, 0, 0};
            dropdownResHeight = new int[]{0, 0, 0};
            buttonCount = 3;

            for (i = 0; i < buttonCount; i++) {
                int currBitrate = MultiMediaUtil.getTrimBitrate(mResolution.width,
                        mResolution.height, inputVideoFrameRate, (int) bitRate, tempWidth[i],
                        tempHeight[i], inputVideoFrameRate);
                Trace.d("bitrate", "num " + i + " | bitrate " + currBitrate + " | " + tempWidth[i] + " , " + tempHeight[i]);
                if (currBitrate > 0) {
                    tempBitrate[dataLength] = currBitrate;
                    dropdownResWidth[dataLength] = tempWidth[i];
                    dropdownResHeight[dataLength] = tempHeight[i];

                    dropdownItems[dataLength] = String.format(acvt.getApplicationContext().getString(R.string.SS_HAPPROX_PS_LC_ABB),
                            getApproxString((tempBitrate[dataLength] * videoDuration)));
                    dataLength++;
                }
            }
        }

        Trace.d("bitrate", "dataLength " + dataLength);

        // Row text is the width, " X ", the height, then the size text, for example "1920 X 960 "
        // followed by the approximation string.
        String[] tempDropdownArray = new String[dataLength];

        for (i = 0; i < dataLength; i++) {
            tempDropdownArray[i] = dropdownResWidth[i] + " X " + dropdownResHeight[i] + " " + dropdownItems[i];
            Trace.d("bitrate", "popup " + i + " | " + tempDropdownArray[i]);

        }

        // Set from the filtered count, not from the number of candidates tried.
        checkArrow = (dataLength == 1);

        ArrayAdapter<String> dropdownAdapter;

        // A larger row layout is used when the system font is above the large level.
        if(TextUtil.isOverLargeTextLevel(acvt.getApplicationContext())){
            dropdownAdapter = new ArrayAdapter<>(acvt, R.layout.spinner_single_item_over_large_font, tempDropdownArray);
        }else{
            dropdownAdapter = new ArrayAdapter<>(acvt, R.layout.spinner_single_item, tempDropdownArray);
        }
        dropdownAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(dropdownAdapter);

        // Two or more rows show the spinner. One row shows a plain text label instead. Zero rows
        // hide both and only log a warning.
        if (tempDropdownArray.length > 1) {
            view.findViewById(R.id.tv_spinner_single_option).setVisibility(View.GONE);
            view.findViewById(R.id.spinner1).setVisibility(View.VISIBLE);
        } else if (tempDropdownArray.length == 1) {
            TextView singleVideoOption = (TextView) view.findViewById(R.id.tv_spinner_single_option);
            singleVideoOption.setVisibility(View.VISIBLE);
            singleVideoOption.setText(tempDropdownArray[0]);

            TextUtil.applyUpToLargeTextLevel(acvt.getApplicationContext(), singleVideoOption);

            view.findViewById(R.id.spinner1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_spinner_single_option).setVisibility(View.GONE);
            view.findViewById(R.id.spinner1).setVisibility(View.GONE);
            Trace.w(Trace.Tag.VIDEO_360_VIEWER, "no items for trim");
        }

        // Proposed name placed in the field on show, worked out against TrimActivity.OUTPUT_PATH.
        final String exportFilePath = Utils.getNextAvailableName(filePath, TrimActivity.OUTPUT_PATH);

        etext.setMaxEms(5);
        // Marks the trim dialog as open while it is being built.
        exportPopupOn = true;
        etext.setFilters(Utils.getEditTextFilter(acvt));
        etext.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) acvt
                        .getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(etext, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);

        final CustomDialog saveNewDialog = new CustomDialog(acvt);
        exp_textTitle.setText(R.string.DREAM_SAVE_VIDEO_Q_PHEADER);

        saveNewDialog.setView(view);
        saveNewDialog.setPositiveButton(R.string.SS_SAVE_OPT,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The name is checked again at click time, because the watcher only tests
                        // the raw, untrimmed text. The dialog is dismissed only when proceed stays
                        // true.
                        boolean proceed = true;
                        exportPopupOn = false;
                        String enteredString = etext.getText().toString().replace('\n', ' ').trim();
                        // The trim output is always an .mp4 in TrimActivity.OUTPUT_PATH, whatever
                        // the source extension.
                        File fToCheck = new File(TrimActivity.OUTPUT_PATH + enteredString + ".mp4");
                        if (fToCheck.exists()) {
                            err_warningtext.setText(R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP);
                            err_warningtext.setVisibility(View.VISIBLE);
                            exportPopupOn = true;
                            proceed = false;
                        }


                        if (proceed) {
                            // The selected row indexes the packed width and height arrays, which
                            // line up with the spinner rows.
                            int pos = spinner.getSelectedItemPosition();

                            // A negative position, as when nothing is selected, falls back to row
                            // 0.
                            if (pos < 0) {
                                Trace.e("bitrate", "dropdown spinner selected index not valid: " + pos);
                                pos = 0;
                            }
                            opBitRate = (int) dropdownBitRates[pos];
                            Trace.d("bitrate", "bitrate index " + pos + " | Bitrate " + opBitRate);
                            // Only row 0 can keep mode 0, and only when its width equals the
                            // source width. Example: a 3840 source with row 0 at 3840 gives mode
                            // 0. If 3840 was filtered out, row 0 is 2880 and gives mode 1.
                            if (pos == 0) {
                                Trace.d("checkRes", "Set SAME resolution" + "=>Index:" + pos + " Width:" + dropdownResWidth[pos] + " Height:" + dropdownResHeight[pos]);
                                if (mResolution.width == dropdownResWidth[pos]) { // output keeps the source width
                                    ((TrimActivity) acvt).save(enteredString, 0, dropdownResWidth[pos], dropdownResHeight[pos], opBitRate);
                                } else { // output is resized
                                    ((TrimActivity) acvt).save(enteredString, 1, dropdownResWidth[pos], dropdownResHeight[pos], opBitRate);
                                }
                            } else {
                                // Any row after the first is always saved with mode 1.
                                Trace.d("checkRes", "Set DIFFERENT resolution" + "=>Index:" + pos + " Width:" + dropdownResWidth[pos] + " Height:" + dropdownResHeight[pos]);
                                ((TrimActivity) acvt).save(enteredString, 1, dropdownResWidth[pos], dropdownResHeight[pos], opBitRate);
                            }

                            dialog.dismiss();
                        }
                    }
                });

        saveNewDialog.getPositiveButtonText().toString().toUpperCase(Locale.ENGLISH);
        saveNewDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Lowers the open flag and drops the activity's managed dialog for
                        // DIALOG_PROJECT_SAVE.
                        exportPopupOn = false;
                        dialog.dismiss();
                        acvt.removeDialog(DIALOG_PROJECT_SAVE);

                    }
                });

        saveNewDialog.create();

        // Added after create(), so it runs alongside the length-warning watcher from above.
        etext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank or whitespace-only name makes Save unclickable. Any other text makes it
                // clickable again.
                if (s.toString().trim().equals("")) {
                    saveNewDialog.setPositiveButtonClickableAndFocusable(false);

                } else {
                    saveNewDialog.setPositiveButtonClickableAndFocusable(true);
                    String name = s.toString();
                    // Tests the untrimmed text plus ".mp4". When that file exists the method
                    // returns here, leaving the exp_textView1 label as it was and skipping the cut
                    // below for this change.
                    File fToCheck = new File(TrimActivity.OUTPUT_PATH + name + ".mp4");
                    if (fToCheck.exists()) {
                        return;
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }

                // Cuts the text to 50 characters. The setText call runs this watcher again, but at
                // exactly 50 the check is false, so it stops after one repeat.
                if (s.toString().length() > 50) {
                    etext.setText(s.toString().substring(0, 50));
                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same show-time setup as the stabilization dialog: Save enabled by the proposed name, the
        // text filled in, then fully selected.
        saveNewDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (etext != null && exportFilePath != null) {
                    if (exportFilePath.trim().equals("")) {
                        saveNewDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        saveNewDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                    etext.setText(exportFilePath);
                    etext.clearFocus();
                    etext.selectAll();

                }
            }
        });

        // A cancel, such as the back key, drops the managed dialog the same way the Cancel button
        // does.
        saveNewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                acvt.removeDialog(DIALOG_PROJECT_SAVE);

            }
        });
        saveNewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        return saveNewDialog;
    }

    /**
     * Example: manufacturer "samsung" with model "SM-X" gives "Samsung SM-X". A model that already
     * begins with the manufacturer is returned alone, capitalized.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive, so "Samsung" does not match a model starting with
        // "samsung".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character. Null or empty input gives "". Example: "abc" becomes
     * "Abc", and "Abc" is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Progress dialog with a title and a single button. Both the button and the back key report
     * cancellation to the listener.
     */
    public static AlertDialog createResizeProgressDialog1(
            final Context context, final Resize listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(context, R.style.Theme_Default_CustomDialog)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.trim_progress_popup, null);
        builder.setTitle(context.getString(R.string.TS_EXPORT_BUTTON_M_VIDEO_ABB));
        builder.setView(view);

        TextView progressTextView = (TextView) view.findViewById(R.id.progress);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);

        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgress(0);
        // The listener receives the bar and its label during building, so it can update them once
        // the dialog is shown.
        listener.onResizeProgressCreated(progressBar, progressTextView);

        // The positive slot carries the Cancel label. After onResizeProgressCancelled runs, the
        // builder's default handling closes the dialog.
        builder.setPositiveButton(context.getResources().getString(
                R.string.TS_CANCEL_ACBUTTON3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Trace.d("AAA", "jordan trying to pause");
                listener.onResizeProgressCancelled();
            }

        });

        AlertDialog progress = builder.create();
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Reacts only to key release, so one back press reports cancellation once.
                // Returning false lets the default back handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onResizeProgressCancelled();
                }
                return false;
            }
        });
        progress.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // A touch outside the dialog cannot close it while progress is shown.
        progress.setCanceledOnTouchOutside(false);

        return progress;
    }


    /**
     * Progress dialog on CustomDialog with Cancel plus a button that toggles between Pause and
     * Resume.
     */
    public static AlertDialog createResizeProgressDialog(
            final Context context, final Resize listener) {

        final CustomDialog progress = new CustomDialog(context);

        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(context, R.style.Theme_Default_CustomDialog)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.trim_progress_popup, null);
        // Written to the static field each time one of these dialogs is built.
        exp_text_Progress = (TextView) view.findViewById(R.id.exp_textProgressTitle);
        exp_text_Progress.setText(context.getString(R.string.DREAM_SAVING_VIDEO_ING));
        progress.setView(view);

        TextView progressTextView = (TextView) view.findViewById(R.id.progress);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);

        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgress(0);
        listener.onResizeProgressCreated(progressBar, progressTextView);


        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onResizeProgressCancelled();
                }
                return false;
            }
        });

        // Reports cancellation before dismissing, so the listener can stop work while the dialog
        // is still up.
        progress.setNegativeButton(context.getResources().getString(
                R.string.TS_CANCEL_ACBUTTON3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResizeProgressCancelled();
                dialog.dismiss();
            }

        });

        progress.setPositiveButton(context.getResources().getString(
                R.string.WS_PAUSE_ACBUTTON_ABB), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Trace.d("AAA", "jordan progress dialog " + progress.getPositiveButtonText());
                // Compares the current label with the plain Pause string. A match switches the
                // label to Resume in upper case and pauses. Anything else switches back to Pause
                // and resumes.
                if (progress.getPositiveButtonText().equals(context.getResources().getString(R.string.WS_PAUSE_ACBUTTON_ABB))) {
                    progress.setPositiveButtonText(context.getResources().getString(R.string.SS_RESUME_SK).toUpperCase());
                    listener.onResizePaused();
                } else {
                    progress.setPositiveButtonText(context.getResources().getString(R.string.WS_PAUSE_ACBUTTON_ABB));
                    listener.onResizeResume();
                }
            }

        });
        progress.setCanceledOnTouchOutside(false);

        return progress;
    }


    /**
     * Variant on the plain AlertDialog builder whose Pause button toggles without closing the
     * dialog.
     */
    public static AlertDialog createResizeProgressDialog2(
            final Context context, final Resize listener) {
        Trace.d("aaa", "creating progress dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(context, R.style.Theme_Default_CustomDialog)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.trim_progress_popup, null);
        builder.setTitle(context.getString(R.string.TS_EXPORT_BUTTON_M_VIDEO_ABB));
        builder.setView(view);

        TextView progressTextView = (TextView) view.findViewById(R.id.progress);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);

        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgress(0);
        listener.onResizeProgressCreated(progressBar, progressTextView);

        // Placeholder with no listener. The button's real behaviour is installed in onShow, once
        // the button view exists.
        builder.setPositiveButton("Pause", null);
        builder.setNegativeButton(context.getResources().getString(
                R.string.TS_CANCEL_ACBUTTON3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResizeProgressCancelled();
                dialog.dismiss();
            }

        });


        final AlertDialog progress = builder.create();
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onResizeProgressCancelled();
                }
                return false;
            }
        });

        progress.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Setting the View's own click listener replaces the dialog's default button
                // handling, which would otherwise close the dialog after each press.
                Button dummybutton = progress.getButton(AlertDialog.BUTTON_POSITIVE);
                dummybutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any label other than Resume, including the initial "Pause", pauses and
                        // switches to Resume. Resume resumes and switches to the SS_PAUSE2 text.
                        if (!context.getResources().getString(R.string.SS_RESUME_SK).equals(progress.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
                            progress.getButton(AlertDialog.BUTTON_POSITIVE).setText(context.getResources().getString(
                                    R.string.SS_RESUME_SK));
                            listener.onResizePaused();
                        } else {
                            progress.getButton(AlertDialog.BUTTON_POSITIVE).setText(context.getResources().getString(
                                    R.string.SS_PAUSE2));
                            listener.onResizeResume();
                        }

                    }

                });
            }

        });
        progress.setCanceledOnTouchOutside(false);

        return progress;
    }

    /**
     * Asks whether to save, cancel or discard. Save rebuilds the trim dialog from the same
     * arguments.
     */
    public static AlertDialog createBackPressedDialog(final Activity acvt, final String filePath, final boolean single, final long bitrateVal, final long trimDuration, int lensVal, int sourceFrameRate) {

        final CustomDialog dialog = new CustomDialog(acvt);
        final View view = LayoutInflater.from(acvt).inflate(R.layout.trim_back_press_dialog, null);

        exp_text_back = (TextView) view.findViewById(R.id.exp_text_back);

        DynamicFontSizeScaler.getInstance(acvt.getApplicationContext()).setFontscale(exp_text_back);

        dialog.setView(view);
        exp_text_back
                .setText(R.string.DREAM_SAVE_THE_VIDEO_OR_DISCARD_YOUR_CHANGES_Q);
        dialog.setPositiveButton(R.string.SS_SAVE_OPT,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogck, int which) {
                        // Forwards every argument unchanged, so acvt must also be a TrimActivity
                        // for that dialog's Save to work.
                        Dialog alertDialog = createTrimDialog(acvt, filePath, single, bitrateVal, trimDuration, lensVal, sourceFrameRate);
                        // Forces the keyboard to stay visible for the name field of the new
                        // dialog.
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        alertDialog.show();
                        dialogck.dismiss();
                        // Drops the activity's managed copy of this dialog after the trim dialog
                        // is shown.
                        acvt.removeDialog(DIALOG_BACK_PRESSED);
                    }
                });
        dialog.getPositiveButtonText().toString().toUpperCase(Locale.ENGLISH);

        dialog.setNeutralButton(R.string.TS_CANCEL_ACBUTTON3,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogck, int which) {
                        dialogck.dismiss();
                        acvt.removeDialog(DIALOG_BACK_PRESSED);
                    }
                });

        dialog.setNegativeButton(R.string.TS_DISCARD_BUTTON_ABB3,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogck, int which) {
                        dialogck.dismiss();
                        // Discard closes the activity without saving.
                        acvt.finish();
                    }
                });
        return dialog;
    }

    /**
     * Rounds half up to the given number of decimal places. A negative count throws. Example:
     * round(2.25, 1) returns 2.3.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // new BigDecimal(double) keeps the exact binary value. So 1.05, stored just above 1.05,
        // rounds to 1.1.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Adapter on the platform simple spinner item whose drop-down rows reuse the closed-item view.
     */
    static class CustomArrayAdapter<T> extends ArrayAdapter<T> {
        public CustomArrayAdapter(Context ctx, T[] objects) {
            super(ctx, android.R.layout.simple_spinner_item, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // Builds the row with getView, so each drop-down row looks like the closed spinner
            // item.
            View v = super.getView(position, cnvtView, prnt);
            TextView vTextView = (TextView) v.findViewById(android.R.id.text1);
            // Each drop-down row is 200 pixels tall on a white background.
            vTextView.setHeight(200);
            vTextView.setBackgroundColor(Color.WHITE);

            return v;
        }
    }

}
