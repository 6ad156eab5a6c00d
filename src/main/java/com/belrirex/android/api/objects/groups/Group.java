/*
 * Group holds a group's data as a row of the ORMLite "Group" table keyed by _urn, is bound by
 * Jackson with unknown properties ignored, and can pass through Java serialization. Most fields
 * are persisted, but isMulticastSelected and _payload have no column and are lost when a group is
 * reloaded from the database. buildGroupIconAddingImageUrn combines the stored icon address with
 * the profile image URN into one URL.
 */
package com.belrirex.android.api.objects.groups;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belrirex.android.api.objects.definitions.GroupTypes;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)

@DatabaseTable(tableName="Group")
public class Group implements Serializable {

		private static final long serialVersionUID = -8014882609018913985L;

        @DatabaseField(id=true)
        String _urn;
        @DatabaseField
        String _name;
        @DatabaseField
        int VisibilityType;
        @DatabaseField
        String _mailForNewThread;
        @DatabaseField
        GroupTypes _shareGroupType;

        @DatabaseField
        String _appIdOwner;
        @DatabaseField
        int _memberCount;
        @DatabaseField
        boolean _showMembers;
        @DatabaseField
        String _description;
        @DatabaseField
        long _creationTime;
        @DatabaseField
        String _directoryIcon;
        @DatabaseField
        String _imageProfileUrn;

        /**
         * Selection flag kept only in memory; it is not a column, so it reads false for any group
         * loaded from the table.
         */
        private boolean isMulticastSelected;

        /**
         * Foreign Member stored by id; after a query only that id is set unless the member is
         * refreshed.
         */
        @DatabaseField(foreign = true)
        Member _member;

        /**
         * Object attached in memory only and not a column; Java serialization of the Group fails
         * unless this value is serializable or null.
         */
        Object _payload;

        /**
         * Returns just the name, which is null when no name was set.
         */
        @Override
        public String toString() {
                return _name;
        }

        public Group () {
        }

        public String getname () {
            return _name;
        }
        public void setname (String name) {
            _name = name;
        }

        public GroupTypes getshareGroupType () {
            return _shareGroupType;
        }
        public void setshareGroupType (GroupTypes shareGroupType) {
            _shareGroupType = shareGroupType;
        }


        public String geturn () {
            return _urn;
        }
        public void seturn (String urn) {
            _urn = urn;
        }
        public String getappIdOwner () {
            return _appIdOwner;
        }
        public void setappIdOwner (String appIdOwner) {
            _appIdOwner = appIdOwner;
        }
        public int getmemberCount () {
            return _memberCount;
        }
        public void setmemberCount (int memberCount) {
            _memberCount = memberCount;
        }
        public String getdescription () {
            return _description;
        }
        public void setdescription (String description) {
            _description = description;
        }
        public long getcreationTime () {
            return _creationTime;
        }
        public void setcreationTime (long creationTime) {
            _creationTime = creationTime;
        }
        public String getdirectoryIcon () {
            return _directoryIcon;
        }
        public void setdirectoryIcon (String directoryIcon) {
            _directoryIcon = directoryIcon;
        }
        public String getmailForNewThread () {
            return _mailForNewThread;
        }
        public void setmailForNewThread (String mailForNewThread) {
            _mailForNewThread = mailForNewThread;
        }
        /**
         * Only VisibilityType 1 counts as open; every other value, including the default 0, gives
         * false.
         */
        public boolean is_isOpen () {
            return (VisibilityType == 1);
        }
        public int getVisibilityType () { return VisibilityType; }
        public void setVisibilityType (int vt) { VisibilityType = vt; }
        public boolean is_showMembers () {
            return _showMembers;
        }
        public void setshowMembers (boolean showMembers) {
            _showMembers = showMembers;
        }
        public Member getmember () {
            return _member;
        }
        public void setmember (Member member) {
            _member = member;
        }
        public Object getpayload () {
            return _payload;
        }
        public void setpayload (Object payload) {
            _payload = payload;
        }

        public String getImageProfileUrn() {return _imageProfileUrn;}
        public void setImageProfileUrn(String _imageProfileUrn) {this._imageProfileUrn = _imageProfileUrn;}

        public String buildGroupIconAddingImageUrn () {
            String builtIconUrl = null;

            String iconUrl = getdirectoryIcon();

            if (iconUrl != null) {
                builtIconUrl = iconUrl;

                String urnUrl = getImageProfileUrn();

                if (urnUrl != null && urnUrl.length() > 0) {
                    Boolean bIsAppendAndWand = builtIconUrl.contains("?");
                    builtIconUrl+= (bIsAppendAndWand?"&":"?") + "imageurn=" + getImageProfileUrn();

                }
            }

            return builtIconUrl;
        }

        public boolean isMulticastSelected() {
            return isMulticastSelected;
        }

        public void setMulticastSelected(boolean isMulticastSelected) {
            this.isMulticastSelected = isMulticastSelected;
        }



}
