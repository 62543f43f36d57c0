package datamodel;

/**
 * The shape of a server's response data, named in a {@link com.quamedex.bases.net.HttpEncryption}
 * config. Nothing in the app reads members of it yet.
 */
public interface ServerDataModel {
}
