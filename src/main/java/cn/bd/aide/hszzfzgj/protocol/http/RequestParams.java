/*
 * Gathers the text fields and files of one request and turns them into an HttpClient entity. put
 * stores entries in insertion-ordered maps. getEntity appends the optional skey, then builds a
 * url-encoded or a multipart body. toString encodes only the text fields.
 */
package cn.bd.aide.hszzfzgj.protocol.http;

import cn.bd.aide.hszzfzgj.protocol.KeyInfoManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form parameters of one request. With security on, the sent form also carries "skey", read from
 * KeyInfoManager when the entity is built, so a retry sends the key saved meanwhile.
 */
public class RequestParams {

	/**
	 * Insertion order is kept, and putting an existing key again replaces its value but keeps its
	 * first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, String> fileTypes = new LinkedHashMap<String, String>();
	private boolean useSecurity = false;
	private KeyInfoManager.KeyType keyType = KeyInfoManager.KeyType.contentkey;

	public void put(String key, String value) {
		// A null key or value is dropped without error, so optional values can be passed as they
		// are.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void put(String key, File file, String contentType) throws FileNotFoundException {
		// Existence is checked when put is called, not when the entity is built.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		files.put(key, file);
		// contentType may be null; getEntity then sends the part as DEFAULT_BINARY.
		fileTypes.put(key, contentType);
	}

	public void setUseSecurity(boolean useSecurity) {
		this.useSecurity = useSecurity;
	}

	public void setKeyType(KeyInfoManager.KeyType keyType) {
		this.keyType = keyType;
	}

	public KeyInfoManager.KeyType getKeyType() {
		return keyType;
	}

	/**
	 * The form to send: a url-encoded form, or multipart when files were put.
	 */
	public HttpEntity getEntity() {
		List<NameValuePair> list = toList();
		if (useSecurity) {
			String skey = KeyInfoManager.G().getSkey(keyType);
			// skey is added after all text fields, and a missing key is sent as an empty value
			// rather than left out.
			list.add(new BasicNameValuePair("skey", skey == null ? "" : skey));
		}
		if (files.isEmpty()) {
			return new UrlEncodedFormEntity(list, Consts.UTF_8);
		}
		// Every text field, skey included, becomes a text/plain UTF-8 part; each file then follows
		// as a binary part named by its key and carrying the file's own name.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair pair : list) {
			builder.addTextBody(pair.getName(), pair.getValue(), text);
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			String type = fileTypes.get(entry.getKey());
			builder.addBinaryBody(entry.getKey(), entry.getValue(),
					type == null ? ContentType.DEFAULT_BINARY : ContentType.create(type),
					entry.getValue().getName());
		}
		return builder.build();
	}

	private List<NameValuePair> toList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/**
	 * The text parameters as "k=v&k2=v2" (url-encoded), without skey and files.
	 */
	@Override
	public String toString() {
		return URLEncodedUtils.format(toList(), "UTF-8");
	}
}
