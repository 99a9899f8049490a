// Stand-in helper shared by the certificate SDK stand-ins (HNXACA ClientSDK, ShieldSDK): a soft
// certificate on the device, made with BouncyCastle. Not part of any outside library.
package standin;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Date;

/**
 * A self-signed X.509 certificate (RSA 2048, SHA256withRSA) with its private key, kept in a folder
 * as cert.der and key.der. The serial is a random positive number that fits a long.
 */
public class SoftCert {
    public final X509Certificate certificate;
    private final PrivateKey key;

    private SoftCert(X509Certificate certificate, PrivateKey key) {
        this.certificate = certificate;
        this.key = key;
    }

    /** Issues a new certificate for the subject (an X.500 name, e.g. "CN=...,UID=...") into dir. */
    public static SoftCert issue(File dir, String subject) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name(subject);
        BigInteger serial = new BigInteger(62, new SecureRandom()).add(BigInteger.ONE);
        long now = System.currentTimeMillis();
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate());
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, serial, new Date(now - 86400000L),
                        new Date(now + 2 * 365 * 86400000L), name, pair.getPublic()).build(signer));
        dir.mkdirs();
        write(new File(dir, "cert.der"), certificate.getEncoded());
        write(new File(dir, "key.der"), pair.getPrivate().getEncoded());
        return new SoftCert(certificate, pair.getPrivate());
    }

    /** The certificate kept in dir, or null when there is none. */
    public static SoftCert load(File dir) {
        File cert = new File(dir, "cert.der");
        File key = new File(dir, "key.der");
        if (!cert.isFile() || !key.isFile()) {
            return null;
        }
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(cert.toPath())));
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(key.toPath())));
            return new SoftCert(certificate, privateKey);
        } catch (Exception e) {
            return null;
        }
    }

    /** Removes the certificate kept in dir. */
    public static void delete(File dir) {
        new File(dir, "cert.der").delete();
        new File(dir, "key.der").delete();
    }

    /** The DER certificate, Base64 without line breaks. */
    public String certBase64() throws Exception {
        return android.util.Base64.encodeToString(certificate.getEncoded(), android.util.Base64.NO_WRAP);
    }

    /** A raw SHA256withRSA signature of data. */
    public byte[] sign(byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    /** A CMS (PKCS#7) SignedData holding data, the signature and the certificate. */
    public byte[] cms(byte[] data) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key);
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().build()).build(signer, certificate));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
