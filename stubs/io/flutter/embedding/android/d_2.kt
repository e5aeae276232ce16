// Stand-in for the Flutter embedding's activity (shortened name d_2): a plain Activity with no
// Flutter engine behind it.
package io.flutter.embedding.android

import android.app.Activity

open class d_2 : Activity()
