/*
 * Wraps an HTTP entity whose body is gzip-compressed so that getContent returns the inflated
 * stream.
 */
package com.ralrovia.pma.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class GzipInflatingEntity extends HttpEntityWrapper {

public GzipInflatingEntity(HttpEntity wrappedEntity) {
super(wrappedEntity);
}

@Override
public InputStream getContent() throws IOException {
return new GZIPInputStream(wrappedEntity.getContent());
}

@Override
public long getContentLength() {
// -1 marks the length as unknown, since the inflated size differs from the wrapped length.
return -1;
}
}
