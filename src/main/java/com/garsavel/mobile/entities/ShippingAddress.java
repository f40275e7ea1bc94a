/*
 * Data holder for a list of shipping addresses, each entry a nested bean of plain fields with
 * getters and setters and no logic. Both the outer class and the bean implement Serializable, so a
 * populated object can go through Java serialization as a whole, which needs every element in the
 * list to be serializable as well.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;
import java.util.List;

public class ShippingAddress implements Serializable {

	/**
	 * Null until setShippingAddresses is called; the setter stores the reference to the caller's
	 * list.
	 */
	private List<ShippingAddressesBean> ShippingAddresses;

	public List<ShippingAddressesBean> getShippingAddresses() {
		return ShippingAddresses;
	}

	public void setShippingAddresses(List<ShippingAddressesBean> ShippingAddresses) {
		this.ShippingAddresses = ShippingAddresses;
	}

	/**
	 * Static nested class, so entries can be created and serialized without an enclosing
	 * ShippingAddress instance.
	 */
	public static class ShippingAddressesBean implements Serializable {

		private int RegionId;
		private int ShippingId;
		private int UserId;
		private String ShipTo;
		private String Address;
		private String Zipcode;
		private String CellPhone;
		private boolean IsDefault;
		private String FullRegionPath;
		private String FullAddress;
		/**
		 * TelPhone and LatLng are typed as Object, so callers must check and cast whatever value
		 * was set.
		 */
		private Object TelPhone;
		private Object LatLng;
		/**
		 * Separate from IsDefault: no method here keeps the two flags in step, so setting one
		 * leaves the other unchanged.
		 */
		private boolean _isdefault;

		public boolean is_isdefault() {
			return _isdefault;
		}

		public void set_isdefault(boolean _isdefault) {
			this._isdefault = _isdefault;
		}

		public int getRegionId() {
			return RegionId;
		}

		public void setRegionId(int RegionId) {
			this.RegionId = RegionId;
		}

		public int getShippingId() {
			return ShippingId;
		}

		public void setShippingId(int ShippingId) {
			this.ShippingId = ShippingId;
		}

		public int getUserId() {
			return UserId;
		}

		public void setUserId(int UserId) {
			this.UserId = UserId;
		}

		public String getShipTo() {
			return ShipTo;
		}

		public void setShipTo(String ShipTo) {
			this.ShipTo = ShipTo;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String Address) {
			this.Address = Address;
		}

		public String getZipcode() {
			return Zipcode;
		}

		public void setZipcode(String Zipcode) {
			this.Zipcode = Zipcode;
		}

		public String getCellPhone() {
			return CellPhone;
		}

		public void setCellPhone(String CellPhone) {
			this.CellPhone = CellPhone;
		}

		public boolean isIsDefault() {
			return IsDefault;
		}

		public void setIsDefault(boolean IsDefault) {
			this.IsDefault = IsDefault;
		}

		public String getFullRegionPath() {
			return FullRegionPath;
		}

		public void setFullRegionPath(String FullRegionPath) {
			this.FullRegionPath = FullRegionPath;
		}

		public String getFullAddress() {
			return FullAddress;
		}

		public void setFullAddress(String FullAddress) {
			this.FullAddress = FullAddress;
		}

		public Object getTelPhone() {
			return TelPhone;
		}

		public void setTelPhone(Object TelPhone) {
			this.TelPhone = TelPhone;
		}

		public Object getLatLng() {
			return LatLng;
		}

		public void setLatLng(Object LatLng) {
			this.LatLng = LatLng;
		}
	}
}
