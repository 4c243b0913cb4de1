/*
 * Binds the generic builder's self type to RequestBuilder itself, adding no members.
 */
package app.factory;

public final class RequestBuilder<TranscodeType> extends Builder<RequestBuilder<TranscodeType>, TranscodeType> {
}
