/*
 * Maps an integer direction code to an enter-animation resource: code 0 gives bottom-to-top and
 * code 1 gives top-to-bottom.
 */
package com.alsavo.component.overturn.enums;

import android.support.annotation.AnimRes;

import com.alsavo.component.overturn.R;

public enum DDOverTurnDirectionEnum {
	BOTTOM_TO_TOP(0,R.anim.over_turn_in_bottom_to_top),
	TOP_TO_BOTTOM(1,R.anim.over_turn_in_top_to_bottom);
	int mDirection;
	@AnimRes
	int mAnim;

	DDOverTurnDirectionEnum(int direction,@AnimRes int anim){
		this.mDirection=direction;
		this.mAnim=anim;
	}

	@AnimRes
	public static int getAnimByDirection(int direction){
		int anim=BOTTOM_TO_TOP.mAnim;
		for(DDOverTurnDirectionEnum ddOverTurnDirectionEnum:DDOverTurnDirectionEnum.values()){
			if(direction==ddOverTurnDirectionEnum.mDirection){
				anim=ddOverTurnDirectionEnum.mAnim;
				break;
			}
		}
		return anim;
	}
}
