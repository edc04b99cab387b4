package com.solvizo.base.ad

import admodel.AdInfo

// AdInfo 的扩展函数，当前为空实现
fun AdInfo.checkAdConfig() {}
