/*
 * Callbacks for the stages of a network load: start, success, failure, no data and all data.
 */
package net.beldeto.Interface;

public  interface OnHelpListener {

	public void onNetStart();
	public void onSuccess();
	public void	onFailed();
	public void onNoData();
	public void onAllData();
}
