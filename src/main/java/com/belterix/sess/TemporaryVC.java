/*
 * Holds a left and a right VCQueryInfo, each set on its own; either may be null, and toString
 * prints both through their own toString.
 */
package com.belterix.sess;

public class TemporaryVC {

	private VCQueryInfo leftVC;
	private VCQueryInfo rightVC;
	
	public VCQueryInfo getLeftVC() {
		return leftVC;
	}

	public void setLeftVC(VCQueryInfo leftVC) {
		this.leftVC = leftVC;
	}

	public VCQueryInfo getRightVC() {
		return rightVC;
	}

	public void setRightVC(VCQueryInfo rightVC) {
		this.rightVC = rightVC;
	}

	@Override
	public String toString() {
		return "TemporaryVC [leftVC=" + leftVC + ", rightVC=" + rightVC + "]";
	}

}
