/*
 * Holds named Computation instances, prefilled with the built-ins and extended through
 * addComputation; getComputation returns null for unknown names.
 */
@file:JvmName("ComputationKt")

package com.dralanor.scratch.viewmodel.android.layout.computation

/**
 * All four safe-inset names share one SafeInsetsComputation, and the two size lookups differ only
 * by their SizeComputation. Each instance is reused by every caller.
 */
private var computations = hashMapOf<String, Computation>(
    "width%" to WidthPercentageComputation(),
    "height%" to HeightPercentageComputation(),
    "screenWidth%" to ScreenWidthPercentageComputation(),
    "screenHeight%" to ScreenHeightPercentageComputation(),
    "yForViewWithId" to YForViewWithIdComputation(),
    "heightForViewWithId" to SizeForViewWithIdComputation(SizeComputation.HEIGHT),
    "widthForViewWithId" to SizeForViewWithIdComputation(SizeComputation.WIDTH),
    "safeInsetBottom" to SafeInsetsComputation(),
    "safeInsetLeft" to SafeInsetsComputation(),
    "safeInsetRight" to SafeInsetsComputation(),
    "safeInsetTop" to SafeInsetsComputation(),
    "statusBarHeight" to StatusBarComputation()
)

fun addComputation(name: String, computation: Computation) {
    // A name already present, including a built-in, is replaced.
    computations[name] = computation
}

fun getComputation(name: String): Computation? {
    return computations[name]
}
