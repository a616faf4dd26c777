package com.android.gis;

import com.telvavio.android.publictools.toolclass.ToolClass;

/** 设备尺寸（像素）：width、height 在 ToolClass.Size 中 */
public class Size extends ToolClass.Size
{
}
