/*
 * Keeps a device's seven achievement flags and stores them as one encrypted number. A stored code
 * is Base64 text of AES-encrypted decimal digits: the constructor decrypts it and parses the
 * integer, and mExtractAcc turns each of its seven low bits into a flag while adding points and
 * count. setAchievement and getAchievement read and change flags by ID 0 to 6, which matches bit
 * 1<<ID. updateAchievement packs the flags back into the same mask and encrypts it. Every instance
 * shares the one static key, so a constructor must derive it from the salt before any encrypt or
 * decrypt call.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Achievement {

    //AES key derived from the per-device salt
    private static SecretKey secretKey = null;

    //Achievement flags and counters for this device
    private boolean key_owner, key_holder, key_master, four_lives, five_lives, six_lives, never_die;
    /**
     * haveAchievement holds the raw loaded mask, numAchievement counts flags set through
     * setAchievement, and achPoints and achCount are totals taken from the loaded mask only.
     */
    private int haveAchievement, numAchievement, achPoints, achCount;

    //Need to pass in the Encrypted Achievement Code and the generated Salt
    public Achievement(String Acc, Context context, byte[] salt) throws NoSuchAlgorithmException,
                                                                        InvalidKeySpecException {

        key_owner = false;
        key_holder = false;
        key_master = false;
        four_lives = false;
        five_lives = false;
        six_lives = false;
        never_die = false;
        haveAchievement = 0;
        numAchievement = 0;
        achPoints = 0;
        achCount = 0;
        //Derive the encryption key from the salt
        genSKey(salt);

        // The literal "nothing" marks that no code is saved; updateAchievement then encrypts the
        // all-false mask "0", and its result is not kept.
        if (Acc.equals("nothing")){
            //No stored achievements yet
            updateAchievement();
            haveAchievement = 0;
        }

        else if (!Acc.equals("nothing")){
            //Read Achievement Data
            String dec_acc;
            dec_acc = mDecrypt(Acc);

            // Because the raw mask is kept, a saved code of 0 still reads as nothing loaded in
            // haveAchievement().
            haveAchievement = Integer.parseInt(dec_acc);
            //Update Code reader with Achievement Code
            mExtractAcc(Integer.parseInt(dec_acc));

        }

        else{
            //If Achievement Data is corrupted, tell the user
            Toast.makeText(context, "Achievement Data corrupted. Please clear game data.",
                    Toast.LENGTH_LONG).show();
        }
    }

    //Constructor that only derives the encryption key from the salt. If you are trying to use Achievements, use other constructor
    public Achievement(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        //Derive the encryption key from the salt
        genSKey(salt);
    }

    //Using SecureRandom and Encodeing in Base64 to convert to Readable String
    public static String genSR() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Returns 32 random bytes as Base64 text, which Base64.DEFAULT ends with a line break;
        // this is printable storage text, not the raw byte array the constructors take.
        SecureRandom sr = new SecureRandom();
        byte[] salt = new byte[32];
        sr.nextBytes(salt);
        String st = Base64.encodeToString(salt, Base64.DEFAULT);
        return st;
    }

    //Derives the secret key from the passphrase and the salt
    private static void genSKey(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Overwrites the static key used by every instance, so building an Achievement with
        // another salt changes how all existing instances encrypt and decrypt.
        secretKey = generateKey("PASSPHRASE_PLACEHOLDER".toCharArray(),salt);
    }

    //PBKDF2 with 1000 Iterations, producing a 128-bit key
   private static SecretKey generateKey(char[] passphraseOrPin, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
       // Number of PBKDF2 hardening rounds to use. Larger values increase
       // computation time.
       final int iterations = 1000;

       // Generate a 128-bit AES key.
       final int outputKeyLength = 128;

       SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
       KeySpec keySpec = new PBEKeySpec(passphraseOrPin, salt, iterations, outputKeyLength);
       SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
       return secretKey;
   }

    public boolean haveAchievement(){
        //Check if anything was loaded into Achievement
        //Returns true if Achievement was loaded, else false
        if (haveAchievement != 0)
            return true;
        else
            return false;
    }

    /**
     * Only setAchievement raises this value, so it counts flags set during this session;
     * achievements loaded from the code are counted in achCount instead.
     */
    public int mAchievementCount(){
        //Returns number of achievements made in this game
        return numAchievement;
    }

    public int mAchievementPoints(){
        //Returns total number of Achievement Points for this Achievement Instance
        return achPoints;
    }

    public int mTotalAchievement(){
        //Returns total number of Achievements for this Achievement Instance
        return achCount;
    }

    /**
     * Each set bit turns on its flag and adds its points and one to achCount. The counters are
     * added to, not reset, so the constructor zeroes them before this call. Example: ACode 5 has
     * bits 1 and 4, which sets never_die and key_holder, gives achPoints 30+10=40 and achCount 2.
     * All seven bits give 100 points, and bits above 64 are ignored.
     */
    private void mExtractAcc(int ACode){
        //Sets flags, points and count from the decrypted achievement bit mask
        if ((ACode&1) == 1){
            never_die = true;
            achPoints = achPoints + 30;
            achCount = achCount + 1;
        }
        if ((ACode&2) == 2){
            key_owner = true;
            achPoints = achPoints + 5;
            achCount = achCount + 1;
        }
        if ((ACode&4) == 4){
            key_holder = true;
            achPoints = achPoints + 10;
            achCount = achCount + 1;

        }
        if ((ACode&8) == 8){
            key_master = true;
            achPoints = achPoints + 20;
            achCount = achCount + 1;
        }

        if ((ACode&16) == 16){
            four_lives = true;
            achPoints = achPoints + 5;
            achCount = achCount + 1;
        }
        if ((ACode&32) == 32){
            five_lives = true;
            achPoints = achPoints + 10;
            achCount = achCount + 1;
        }
        if ((ACode&64) == 64){
            six_lives = true;
            achPoints = achPoints + 20;
            achCount = achCount + 1;
        }
    }

    public String updateAchievement(){
        // Sums the same bit weights that mExtractAcc reads, so a mask survives the round trip.
        // Example: never_die and key_master give 1+8=9, which is encrypted as the text "9".
        int combine = 0;
        //Takes note on the achievements found and generate the encryted string for it
        if (never_die){
            combine = combine + 1;
        }
        if (key_owner){
            combine = combine + 2;
        }
        if (key_holder){
            combine = combine + 4;
        }
        if (key_master){
            combine = combine + 8;
        }
        if (four_lives){
            combine = combine + 16;
        }
        if (five_lives){
            combine = combine + 32;
        }
        if (six_lives){
            combine = combine + 64;
        }

        String comb_str = Integer.toString(combine);
        String enc_str = mEncrypt(comb_str);
        return enc_str;
    }

    private String mEncrypt(String unencrypt){
        byte[] encodedBytes = null;
        byte[] decodedBytes = null;
        //Encrypts the string's bytes with AES and returns them as a Base64 string
        try {
            // The plain name "AES" lets the provider pick its default mode and padding; mDecrypt
            // asks for the same name, so both sides agree on one device.
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, secretKey);
            // getBytes uses the platform default charset, but the masks here are ASCII digits, so
            // any common charset gives the same bytes.
            decodedBytes = unencrypt.getBytes();
            encodedBytes = c.doFinal(decodedBytes);
        } catch (Exception e){

        }
        return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
    }

    private String mDecrypt(String encrypt){
        byte[] encodedBytes = null;
        byte[] decodedBytes = null;
        //Decodes the Base64 string and decrypts it with AES
        encodedBytes = Base64.decode(encrypt, Base64.DEFAULT);
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, secretKey);
            decodedBytes = c.doFinal(encodedBytes);
        } catch (Exception e){

        }
        // Builds the text with the default charset, which matches the getBytes call in mEncrypt.
        return new String(decodedBytes);
    }

    /**
     * IDs 0 to 6 map to bit 1<<ID in the stored mask; for example, ID 3 is key_master with weight
     * 8. Any other ID returns false.
     */
    public boolean getAchievement(int achievementID){
        boolean result = false;
        switch (achievementID){
            case 0: result = never_die;
                break;
            case 1: result = key_owner;
                break;
            case 2: result = key_holder;
                break;
            case 3: result = key_master;
                break;
            case 4: result = four_lives;
                break;
            case 5: result = five_lives;
                break;
            case 6: result = six_lives;
                break;
        }
        return result;
    }
    /**
     * A flag that is already true is left as it is and not counted again, so flags cannot be
     * cleared through this method, and unknown IDs do nothing. Call updateAchievement afterwards
     * to get the code to store.
     */
    public void setAchievement(int achievementID, boolean flag){
        switch (achievementID){
            case 0:
            {
                if (!never_die)
                {
                    never_die = flag;
                    numAchievement++;
                }
            }
                break;
            case 1:
            {
                if (!key_owner)
                {
                    key_owner = flag;
                    numAchievement++;
                }
            }
                break;
            case 2:
            {
                if (!key_holder)
                {
                    key_holder = flag;
                    numAchievement++;
                }
            }
                break;
            case 3:
            {
                if (!key_master)
                {
                    key_master = flag;
                    numAchievement++;
                }
            }
                break;
            case 4:
            {
                if (!four_lives)
                {
                    four_lives = flag;
                    numAchievement++;
                }
            }
                break;
            case 5:
            {
                if (!five_lives)
                {
                    five_lives = flag;
                    numAchievement++;
                }
            }
                break;
            case 6:
            {
                if (!six_lives)
                {
                    six_lives = flag;
                    numAchievement++;
                }
            }
                break;
        }
    }
    public int extDecryptToInt(String achString){
        // The "nothing" sentinel gives 0, the same value as an empty mask.
        if (!achString.equals("nothing")){
            // Decrypt method requires String regardless
            String dec_acc = mDecrypt(achString);
            return Integer.parseInt(dec_acc);
        }
        return 0;
    }

    public String extDecryptToString(String achString){
        // Unlike extDecryptToInt, this passes "nothing" straight to mDecrypt, so callers must
        // filter out the sentinel first.
        return mDecrypt(achString);

    }

    public String extEncrypt(String str){
        // Encrypts any text with the shared static key, in the same format as the output of
        // updateAchievement.
        return mEncrypt(str);
    }
}
