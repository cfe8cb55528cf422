package com.ant.smasher.activity;

import android.support.v7.app.AppCompatActivity;

// Only opened by the screens here; its content is not part of this code.
public class Main_secActivity extends AppCompatActivity {
}
