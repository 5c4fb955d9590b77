/*
 * Starts a request and returns its cancellable handles keyed by int.
 */
package cn.bd.aide.hszzfzgj.protocol;

import android.util.SparseArray;

import cn.bd.aide.hszzfzgj.abs.AbsProtocol;

public interface IRequest {
	SparseArray<IRequestHandle> request(AbsProtocol.Callback callback);
}
