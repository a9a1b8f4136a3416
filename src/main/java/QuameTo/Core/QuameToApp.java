package QuameTo.Core;

import QuameTo.Main;

import java.io.File;

public class QuameToApp
{
	/**
	 * Directories must exist before Main starts.
	 */
	public static void main(String[] args) throws Exception
	{
		ensureDirectories();

		new Main();
		Main.start(args);
	}

	//ensure that all directories exist
	private static void ensureDirectories()
	{
		String[] req_dirs = new String[] {
			"lib",
			"ads",
			"data/config",
			"temp",
			"photos"};

			for(String req_dir : req_dirs)
			{//ensure this directory exists
				File dir = new File(req_dir);
				dir.mkdirs(); // also creates any missing parent directories
			}
	}
}
