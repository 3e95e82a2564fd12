package com.gardetia.launcher;

interface IRemoteServiceApi {
	void LoadDexFile(String dexFile, String dexPath);
	void QuitService();
}
