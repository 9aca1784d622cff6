package nextstack.org.tidesweather.ui.theme

/*
 * The theme's colours and typography under the lower-case names that most screens import (a file
 * of their own, as the JVM getters would clash with Color.kt's and Type.kt's).
 */
val white = White
val black = Black
val blue1 = Blue1
val blue2 = Blue2
val blue3 = Blue3
val bluePrimary = BluePrimary
val darkBlue1 = DarkBlue1
val darkGrey1 = DarkGrey1
val darkGrey4 = DarkGrey4
val darkOrange1 = DarkOrange1
val green1 = Green1
val lightBlue1 = LightBlue1
val lightBlue3 = LightBlue3
val lightBlue5 = LightBlue5
val lightGrey2 = LightGrey2
val lightGrey3 = LightGrey3
val lightGrey4 = LightGrey4
val lightGrey5 = LightGrey5
val lightOrange1 = LightOrange1
val lightPlaceholder = LightPlaceholder
val lightPrimary = LightPrimary
val orange1 = Orange1
val orangeGradient = OrangeGradient
val premiumGradientDark = PremiumGradientDark
val premiumGradientLight = PremiumGradientLight
val red1 = Red1
val shadowColor = ShadowColor
val typography = Typography
