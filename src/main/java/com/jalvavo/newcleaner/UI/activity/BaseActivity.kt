package com.jalvavo.newcleaner.UI.activity

import android.support.v7.app.AppCompatActivity

/** The app's base activity. */
open class BaseActivity : AppCompatActivity()
