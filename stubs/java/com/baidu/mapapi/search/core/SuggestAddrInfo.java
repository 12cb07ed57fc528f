// Stand-in for the Baidu search SDK's SuggestAddrInfo: suggestions for an ambiguous route address. The
// stand-in's route searches are never ambiguous, so none is ever made; the app only names the type.
package com.baidu.mapapi.search.core;

public final class SuggestAddrInfo {

	private SuggestAddrInfo() {
	}
}
