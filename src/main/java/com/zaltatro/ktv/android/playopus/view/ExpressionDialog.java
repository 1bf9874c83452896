package com.zaltatro.ktv.android.playopus.view;

public class ExpressionDialog {
}
