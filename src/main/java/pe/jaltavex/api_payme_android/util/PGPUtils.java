/*
 * Encrypts a string to a public key read from one app asset and decrypts messages with a secret
 * key read from another, using the Spongy Castle OpenPGP API under the "SC" provider. encrypt
 * builds the packets from the inside out: literal data inside compressed data, then that whole
 * buffer is encrypted and armoured. decrypt peels the same layers in reverse, picking the secret
 * key by the key ID stored in the message. The static initialiser registers the provider when the
 * class loads, before either method runs, since every JCE builder here selects it by name.
 */
package pe.jaltavex.api_payme_android.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Date;
import java.util.Iterator;

import org.spongycastle.bcpg.ArmoredOutputStream;
import org.spongycastle.bcpg.CompressionAlgorithmTags;
import org.spongycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openpgp.PGPCompressedData;
import org.spongycastle.openpgp.PGPCompressedDataGenerator;
import org.spongycastle.openpgp.PGPEncryptedDataGenerator;
import org.spongycastle.openpgp.PGPEncryptedDataList;
import org.spongycastle.openpgp.PGPException;
import org.spongycastle.openpgp.PGPLiteralData;
import org.spongycastle.openpgp.PGPLiteralDataGenerator;
import org.spongycastle.openpgp.PGPPrivateKey;
import org.spongycastle.openpgp.PGPPublicKey;
import org.spongycastle.openpgp.PGPPublicKeyEncryptedData;
import org.spongycastle.openpgp.PGPPublicKeyRing;
import org.spongycastle.openpgp.PGPPublicKeyRingCollection;
import org.spongycastle.openpgp.PGPSecretKey;
import org.spongycastle.openpgp.PGPSecretKeyRingCollection;
import org.spongycastle.openpgp.PGPUtil;
import org.spongycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.spongycastle.openpgp.jcajce.JcaPGPPublicKeyRingCollection;
import org.spongycastle.openpgp.jcajce.JcaPGPSecretKeyRingCollection;
import org.spongycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.spongycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.spongycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.spongycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

/**
 * OpenPGP encryption of the single values exchanged with the payment gateway. encrypt writes an
 * ASCII-armoured message to the gateway's public key (asset key_public.asc); decrypt reads such a
 * message with the app's secret key (asset key_private.asc). Text is UTF-8 on both sides.
 */
public class PGPUtils {

    /**
     * Name under which Spongy Castle registers its provider; every builder below selects it, so it
     * must match the provider added in the static block.
     */
    private static final String PROVIDER = "SC";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    static {
        // The activities register the provider too; this covers callers that load PGPUtils first.
        if (Security.getProvider(PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Encrypts plainText (null is taken as "") to the gateway key. The message is AES-256 with an
     * integrity packet, ZIP-compressed, and armoured so that it fits in a JSON string.
     */
    public static String encrypt(String plainText, Context context) throws IOException, PGPException {
        // Null becomes an empty message instead of a NullPointerException; for example "héllo"
        // gives 6 UTF-8 bytes, and that count is the literal length declared below.
        byte[] data = (plainText == null ? "" : plainText).getBytes(UTF_8);
        // The key text is read and parsed again on every call; readEncryptionKey throws if it
        // holds no encryption-capable key.
        PGPPublicKey key = readEncryptionKey(Util.getTextFromFile(Constants.KEY_PUBLIC, context));

        ByteArrayOutputStream literal = new ByteArrayOutputStream();
        PGPCompressedDataGenerator compressor = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
        // The compressor writes into the buffer, so the literal packet written next ends up inside
        // one compressed-data packet.
        OutputStream compressed = compressor.open(literal);
        PGPLiteralDataGenerator literalGenerator = new PGPLiteralDataGenerator();
        // A definite length (data.length) is given, so the literal packet carries its size; the
        // empty file name and the current date go into its header.
        OutputStream literalOut = literalGenerator.open(compressed, PGPLiteralData.UTF8, "", data.length, new Date());
        literalOut.write(data);
        // Order matters: the literal packet is finished first, then the compressor flushes;
        // closing the compressor first would leave the literal packet cut short.
        literalGenerator.close();
        compressor.close();
        // The complete compressed packet, whose exact length is passed to the encryptor below.
        byte[] packet = literal.toByteArray();

        // A random AES-256 session key encrypts the packet, and the integrity packet appended here
        // is what decrypt verifies.
        PGPEncryptedDataGenerator encryptor = new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
                        .setWithIntegrityPacket(true)
                        .setSecureRandom(new SecureRandom())
                        .setProvider(PROVIDER));
        // The session key is wrapped for this one public key, so the message has a single
        // recipient.
        encryptor.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(key).setProvider(PROVIDER));

        ByteArrayOutputStream armoured = new ByteArrayOutputStream();
        ArmoredOutputStream armourOut = new ArmoredOutputStream(armoured);
        // Opening with the known length writes an encrypted packet of definite length.
        OutputStream encryptedOut = encryptor.open(armourOut, packet.length);
        encryptedOut.write(packet);
        // The encrypted stream is closed before the armour so the integrity packet is written
        // before the armour footer and checksum.
        encryptedOut.close();
        armourOut.close();

        // Armour output is ASCII, so decoding it as UTF-8 gives the same text.
        return new String(armoured.toByteArray(), UTF_8);
    }

    /**
     * Decrypts an armoured (or binary) message made for the app key, unlocking the secret key with
     * passphrase (null is taken as ""), and returns its literal data. Anything that is not such a
     * message, including plain text and null, throws.
     */
    public static String decrypt(String cipherText, String passphrase, Context context) throws IOException, PGPException {
        // Checked here so null fails with a PGPException rather than a NullPointerException from
        // getBytes.
        if (cipherText == null) {
            throw new PGPException("No message to decrypt");
        }

        // getDecoderStream strips ASCII armour when present and otherwise passes binary input
        // through, which is why both forms are accepted.
        InputStream in = PGPUtil.getDecoderStream(new ByteArrayInputStream(cipherText.getBytes(UTF_8)));
        JcaPGPObjectFactory factory = new JcaPGPObjectFactory(in);
        // At most one leading packet is skipped; at end of input nextObject gives null, which the
        // check below turns into an exception.
        Object object = factory.nextObject();
        // The list may be preceded by a marker packet.
        if (object != null && !(object instanceof PGPEncryptedDataList)) {
            object = factory.nextObject();
        }
        if (!(object instanceof PGPEncryptedDataList)) {
            throw new PGPException("Not an encrypted OpenPGP message");
        }

        // The secret key ring is parsed from the asset on every call.
        PGPSecretKeyRingCollection secretKeys = new JcaPGPSecretKeyRingCollection(
                PGPUtil.getDecoderStream(new ByteArrayInputStream(Util.getTextFromFile(Constants.KEY_PRIVATE, context).getBytes(UTF_8))));

        PGPPrivateKey privateKey = null;
        PGPPublicKeyEncryptedData encryptedData = null;
        // The loop stops at the first entry whose key ID is in the secret ring, leaving
        // encryptedData pointing at that entry.
        Iterator<?> it = ((PGPEncryptedDataList) object).getEncryptedDataObjects();
        while (privateKey == null && it.hasNext()) {
            Object item = it.next();
            if (item instanceof PGPPublicKeyEncryptedData) {
                encryptedData = (PGPPublicKeyEncryptedData) item;
                PGPSecretKey secretKey = secretKeys.getSecretKey(encryptedData.getKeyID());
                if (secretKey != null) {
                    // A wrong passphrase makes extractPrivateKey throw a PGPException.
                    privateKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder()
                            .setProvider(PROVIDER)
                            .build((passphrase == null ? "" : passphrase).toCharArray()));
                }
            }
        }
        if (privateKey == null) {
            throw new PGPException("Message is not encrypted to the app key");
        }

        // The private key unwraps the session key; the returned stream yields the inner packets.
        InputStream clear = encryptedData.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder()
                .setProvider(PROVIDER)
                .build(privateKey));
        JcaPGPObjectFactory plainFactory = new JcaPGPObjectFactory(clear);
        Object message = plainFactory.nextObject();
        // The compression layer is optional: it is unwrapped when present, and a bare literal
        // packet is accepted too.
        if (message instanceof PGPCompressedData) {
            plainFactory = new JcaPGPObjectFactory(((PGPCompressedData) message).getDataStream());
            message = plainFactory.nextObject();
        }
        if (!(message instanceof PGPLiteralData)) {
            throw new PGPException("Encrypted message holds no literal data");
        }

        // The data is read to its end before verify, since the integrity check covers the whole
        // decrypted stream.
        byte[] data = readAll(((PGPLiteralData) message).getInputStream());

        // A message without an integrity packet skips this check and is still returned.
        if (encryptedData.isIntegrityProtected() && !encryptedData.verify()) {
            throw new PGPException("Message failed the integrity check");
        }

        return new String(data, UTF_8);
    }

    /**
     * First encryption key of the armoured public key text, preferring a subkey over the master
     * key.
     */
    private static PGPPublicKey readEncryptionKey(String armouredKey) throws IOException, PGPException {
        // The text may hold several key rings; all of them are searched.
        PGPPublicKeyRingCollection rings = new JcaPGPPublicKeyRingCollection(
                PGPUtil.getDecoderStream(new ByteArrayInputStream(armouredKey.getBytes(UTF_8))));

        PGPPublicKey masterKey = null;
        Iterator<PGPPublicKeyRing> ringIt = rings.getKeyRings();
        while (ringIt.hasNext()) {
            Iterator<PGPPublicKey> keyIt = ringIt.next().getPublicKeys();
            while (keyIt.hasNext()) {
                PGPPublicKey key = keyIt.next();
                // A non-master encryption key is returned at once; the first master encryption key
                // is kept only as a fallback, so a ring with an encryption-capable master key and
                // an encryption subkey yields the subkey.
                if (key.isEncryptionKey()) {
                    if (!key.isMasterKey()) {
                        return key;
                    }
                    if (masterKey == null) {
                        masterKey = key;
                    }
                }
            }
        }
        if (masterKey == null) {
            throw new PGPException("No encryption key in " + Constants.KEY_PUBLIC);
        }
        return masterKey;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read gives -1 only at end of stream, so a zero-byte read just loops again.
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
