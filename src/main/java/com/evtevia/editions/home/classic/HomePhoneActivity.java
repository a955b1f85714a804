/*
 * Phone home screen that only binds this class's annotated views after the base onCreate has run.
 */
package com.evtevia.editions.home.classic;

import android.os.Bundle;

import butterknife.ButterKnife;

public class HomePhoneActivity extends BaseHomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }
}
