/*
 * Builds the expandable "show all / hide all" row at the end of a menu list. Its label and arrow
 * follow the open state and the group's share type. The arrow bitmap and a 180° rotated copy are
 * both made once in the constructor, so later state changes only swap images. setGroup must be
 * called before setTitle, since setTitle reads the group's share type.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;

public class MenuAddMoreItemView extends LinearLayout {
	private Group group;
	private String title = "";
	private Bitmap default_arrow_bitmap, rotated_arrow_bitmap;
	private ImageView arrowIcon;

	public MenuAddMoreItemView(Context context) {
		super(context);
		inflate(getContext(), R.layout.add_more_groups_layout, this);
		this.arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
		// Casting assumes the layout gives arrow_icon a BitmapDrawable; this original image is
		// what setIcon(false) restores.
		this.default_arrow_bitmap = ((BitmapDrawable) getArrowIcon().getDrawable()).getBitmap();
		this.rotated_arrow_bitmap = rotateIcon(this.default_arrow_bitmap);
	}

	public void setTitle(boolean isOpen) {
		// If the type is neither group nor department, the title keeps its previous value, which
		// starts as the empty string.
		if (this.group.getshareGroupType() == GroupTypes.GroupTypeGroup) {
			this.title = (isOpen ? getContext().getResources().getString(R.string.hide_all_groups) : getContext().getResources().getString(R.string.show_all_groups));
		} else if (this.group.getshareGroupType() == GroupTypes.GroupTypeDepartement) {
			this.title = isOpen ? getContext().getResources().getString(R.string.hide_all_departments) : getContext().getResources().getString(R.string.show_all_departments);
		}
		TextView txt_add_more_groups = (TextView) findViewById(R.id.txt_add_more_groups);
		txt_add_more_groups.setText(this.title);
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * Swaps between the two cached bitmaps, so toggling never rotates again and never allocates.
	 */
	public void setIcon(boolean open) {
		if (open) {
			getArrowIcon().setImageBitmap(rotated_arrow_bitmap);
		} else {
			getArrowIcon().setImageBitmap(default_arrow_bitmap);
		}
	}

	public void rotateAnimation() {
		// Plays the rotate_to_0 view animation on the arrow; the bitmap shown is left as it was.
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_to_0);
		getArrowIcon().startAnimation(anim);
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public ImageView getArrowIcon() {
		return arrowIcon;
	}

	// Rotate the icon
	private Bitmap rotateIcon(Bitmap bm) {
		Matrix matrix = new Matrix();
		// createBitmap recomputes the output bounds after the matrix is applied, so rotating about
		// the origin still yields a same-sized, upside-down copy; passing true smooths it.
		matrix.postRotate((float) 180, 0, 0);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
