/*
 * Tags a rating dialog as initial, or as shown after a positive or negative answer.
 */
package com.samsung.android.gear360manager.app.apprating;

public enum AppRatingDialogType {
    DIALOG_TYPE_INIT,
    DIALOG_TYPE_ANSWER_IS_POSITIVE(),
    DIALOG_TYPE_ANSWER_IS_NEGATIVE(),
}
