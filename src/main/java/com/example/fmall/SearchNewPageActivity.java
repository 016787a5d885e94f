/*
 * Empty activity whose click handler ignores every view it receives.
 */
package com.example.fmall;

import android.view.View;

import com.trello.rxlifecycle2.components.RxActivity;

public class SearchNewPageActivity extends RxActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
