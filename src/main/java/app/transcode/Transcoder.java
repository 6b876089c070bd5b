/*
 * Converts a resource of one type into a resource of another.
 */
package app.transcode;

import engine.Resource;

import load.Options;

public interface Transcoder<Z, R> {
    Resource<R> transcode(Resource<Z> resource, Options options);
}
