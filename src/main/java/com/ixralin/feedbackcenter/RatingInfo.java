/*
 * Holds one rating prompt's product type, identifier, positive flag and whether the user started
 * it, and can be passed in a Parcel. writeToParcel writes the product code, the identifier and the
 * two flags as bytes, and the private Parcel constructor reads them back in the same order.
 */
package com.ixralin.feedbackcenter;

import android.os.Parcel;
import android.os.Parcelable;

class RatingInfo implements Parcelable {

	private ProductType type;
	private String identifier;
	private boolean positive;
	private boolean byUser;

	public static final Creator<RatingInfo> CREATOR = new Creator<RatingInfo>() {
		@Override
		public RatingInfo createFromParcel(Parcel p_in) {
			return new RatingInfo(p_in);
		}

		@Override
		public RatingInfo[] newArray(int p_size) {
			return new RatingInfo[p_size];
		}
	};

	RatingInfo(ProductType p_type, String p_identifier, boolean p_positive, boolean byUser) {
		type = p_type;
		identifier = p_identifier;
		positive = p_positive;
		this.byUser = byUser;
	}

	private RatingInfo(Parcel p_in) {
		type = ProductType.fromCode(p_in.readString());
		identifier = p_in.readString();
		// Any byte other than 1 reads as false, which matches the 1 or 0 written by writeToParcel.
		positive = p_in.readByte() == 1;
		byUser = p_in.readByte() == 1;
	}

	ProductType getType() {
		return type;
	}

	String getIdentifier() {
		return identifier;
	}

	boolean isByUser() {
		return byUser;
	}

	boolean isPositive() {
		return positive;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		RatingInfo that = (RatingInfo) o;
		if (positive != that.positive)
			return false;
		if (byUser != that.byUser)
			return false;
		// Identifiers are compared with null in mind: two null identifiers count as equal, but a
		// null and a non-null one do not.
		if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null)
			return false;
		return type == that.type;
	}

	@Override
	public int hashCode() {
		int result = 1;
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p_out, int p_flags) {
		p_out.writeString(type.getProductCode());
		p_out.writeString(identifier);
		p_out.writeByte((byte) (positive ? 1 : 0));
		p_out.writeByte((byte) (byUser ? 1 : 0));
	}
}
