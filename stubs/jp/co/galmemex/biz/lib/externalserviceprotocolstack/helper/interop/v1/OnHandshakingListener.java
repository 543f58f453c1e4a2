/*
 * Stand-in for the maker's external service protocol stack, which no registry serves: told when a
 * client shakes hands with an ExternalServiceStub.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

public interface OnHandshakingListener {
	void onHandshaking();
}
