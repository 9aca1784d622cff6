/*
 * Parcelable item with an id, texts, a result key and a mutable selected flag. writeToParcel and
 * Creator must keep the same field order.
 */
package nextstack.org.tidesweather.ui.model

import android.os.Parcel
import android.os.Parcelable

data class SelectableItem(
    val id: String,
    val name: String,
    val description: String,
    val resultKey: String,
    var isSelected: Boolean
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(name)
    dest.writeString(description)
    dest.writeString(resultKey)
    // The boolean is stored as an int, 1 for true and 0 for false.
    dest.writeInt(if (isSelected) 1 else 0)
  }

  class Creator : Parcelable.Creator<SelectableItem> {
    /**
     * Reads fields back in write order, and any nonzero int counts as selected.
     */
    override fun createFromParcel(parcel: Parcel) = SelectableItem(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )
    override fun newArray(size: Int) = arrayOfNulls<SelectableItem>(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SelectableItem> = Creator()
  }
}
