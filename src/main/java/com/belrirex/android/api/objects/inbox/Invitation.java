/*
 * Describes an invitation notification for a group, with the group's name, URN and type plus the
 * invitation's state and kind. Jackson binds these fields through @JsonProperty, and the class can
 * also go through Java serialization.
 */
package com.belrirex.android.api.objects.inbox;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.definitions.InvitationStateTypes;
import com.belrirex.android.api.objects.definitions.InvitationTypes;
import com.belrirex.android.api.wrappers.invitations.NotificationEvent;

import java.io.Serializable;

public class Invitation extends NotificationEvent implements Serializable {

    /**
     * Java serialization checks this value, so changing it makes invitations serialized earlier
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty
    private String groupName;

    @JsonProperty
    private String groupUrn;

    @JsonProperty
    private GroupTypes groupType;

    @JsonProperty
    private InvitationStateTypes invitationState;

    @JsonProperty
    private InvitationTypes invitationType;

    /**
     * Jackson needs this no-argument constructor to create an instance before it sets the fields.
     */
    public Invitation() {

    }

	public InvitationStateTypes getInvitationState() {
		return invitationState;
	}

	public void setInvitationState(InvitationStateTypes invitationState) {
		this.invitationState = invitationState;
	}

	public InvitationTypes getInvitationType() {
		return invitationType;
	}

	public void setInvitationType(InvitationTypes invitationType) {
		this.invitationType = invitationType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupUrn() {
		return groupUrn;
	}

	public void setGroupUrn(String groupUrn) {
		this.groupUrn = groupUrn;
	}

	public GroupTypes getGroupType() {
		return groupType;
	}

	public void setGroupType(GroupTypes groupType) {
		this.groupType = groupType;
	}

}
