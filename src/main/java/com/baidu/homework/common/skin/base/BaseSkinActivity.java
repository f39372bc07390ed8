package com.baidu.homework.common.skin.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's activities. The app has one skin (SkinManager), so there is nothing to switch.
 */
public class BaseSkinActivity extends AppCompatActivity {
}
