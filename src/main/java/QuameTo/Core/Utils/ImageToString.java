package QuameTo.Core.Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/**
 * Converts images to and from Base64 strings.
 */
public class ImageToString {

	/**
	 * Re-encodes any image ImageIO can read as JPEG and returns it as Base64. Returns null if the
	 * file is not a readable image or reading fails.
	 */
	public String imageToString(File filePath)
	{
		String base64String=null;
		BufferedImage originalImage;
		try {
			originalImage = ImageIO.read(filePath);
			if (originalImage!=null)
			{
		 		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		 		ImageIO.write(originalImage, "jpg", baos );
		 		byte[] imageInByte = baos.toByteArray();
		 		base64String = Base64.getEncoder().encodeToString(imageInByte);
			}	 
		} catch (IOException ex) {
			Logger.getLogger(ImageToString.class.getName()).log(Level.SEVERE, null, ex);
		}
	return base64String;
	}
         
        /**
         * Decodes the string, saves it as a file and opens that file as a Slick image.
         * @param imgString - the Base64 string of image bytes
         * @param filePath - path of the file to write
         * @return slick image to be used in the game
         */
        public Image stringToSlickImage(String imgString, String filePath){ 
            // Overwrites filePath with the decoded bytes, then loads that file. Returns null if
            // Slick cannot load it. Invalid Base64 throws IllegalArgumentException, which is not
            // caught here.
            Image slickImage = null;
            try {
                byte[] decoded = java.util.Base64.getDecoder().decode(imgString);
                BufferedImage image = null;
                FileOutputStream fos = new FileOutputStream(filePath);
                fos.write(decoded);
                fos.close();
            } catch (IOException ex) {
                Logger.getLogger(ImageToString.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                // Still runs after a failed write, loading whatever file is already at filePath.
                slickImage = new Image(filePath);
            } catch (SlickException ex) {
                Logger.getLogger(ImageToString.class.getName()).log(Level.SEVERE, null, ex);
            }
            return slickImage;
        }
        
        
}
