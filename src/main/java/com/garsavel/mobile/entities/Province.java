/*
 * Serializable wrapper around a list of province-level region entries with private fields behind
 * getter and setter pairs. The nested entry type is itself Serializable. The wrapper stores
 * whatever list it is handed without copying or validating it.
 */
package com.garsavel.mobile.entities;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {

    /**
     * Starts null; nothing creates an empty list by default.
     */
    private List<ProvinceListBean> ProvinceList;

    public List<ProvinceListBean> getProvinceList() {
        return ProvinceList;
    }

    /**
     * Keeps the caller's list reference, so later changes through it are seen by getProvinceList.
     */
    public void setProvinceList(List<ProvinceListBean> ProvinceList) {
        this.ProvinceList = ProvinceList;
    }

    /**
     * One province entry. Primitive fields read as 0 or false until set, and the reference fields
     * read as null.
     */
    public static class ProvinceListBean implements Serializable {
        private int RegionId;
        private int ParentRegionId;
        private String RegionName;
        private int Depth;
        private boolean IsLast;
        private String FullRegionPath;
        private boolean IsDel;
        /**
         * Declared as Object, like warehouseID, so any use needs a type test or cast.
         */
        private Object FullRegionName;
        private Object warehouseID;

        public int getRegionId() {
            return RegionId;
        }

        public void setRegionId(int RegionId) {
            this.RegionId = RegionId;
        }

        public int getParentRegionId() {
            return ParentRegionId;
        }

        public void setParentRegionId(int ParentRegionId) {
            this.ParentRegionId = ParentRegionId;
        }

        public String getRegionName() {
            return RegionName;
        }

        public void setRegionName(String RegionName) {
            this.RegionName = RegionName;
        }

        public int getDepth() {
            return Depth;
        }

        public void setDepth(int Depth) {
            this.Depth = Depth;
        }

        /**
         * The is prefix is added to the field name IsLast, giving isIsLast; isIsDel follows the
         * same rule.
         */
        public boolean isIsLast() {
            return IsLast;
        }

        public void setIsLast(boolean IsLast) {
            this.IsLast = IsLast;
        }

        public String getFullRegionPath() {
            return FullRegionPath;
        }

        public void setFullRegionPath(String FullRegionPath) {
            this.FullRegionPath = FullRegionPath;
        }

        public boolean isIsDel() {
            return IsDel;
        }

        public void setIsDel(boolean IsDel) {
            this.IsDel = IsDel;
        }

        public Object getFullRegionName() {
            return FullRegionName;
        }

        public void setFullRegionName(Object FullRegionName) {
            this.FullRegionName = FullRegionName;
        }

        public Object getWarehouseID() {
            return warehouseID;
        }

        public void setWarehouseID(Object warehouseID) {
            this.warehouseID = warehouseID;
        }
    }
}
