/*
 * Exercises the facade's three data-provider reads against a stub repository: reading one file
 * with its metadata, blob and optional cache copy, listing files under a folder or of one kind,
 * and searching by type mask under an ancestor. seed() must run first in every test, since it
 * creates the TestRepository and sets the ids the assertions compare against. Files written to
 * disk land in the JUnit temporary directory.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bo.repo_proxy.serialization.DataProviderFile;
import com.bo.repo_proxy.serialization.DataProviderFileList;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import stubserver.RepositoryServer;

/**
 * Data provider files through DSLFacade: getDataProviderFile, getDataProviderFileList and
 * findDPFiles.
 */
public class DataProviderFileTest {

	/**
	 * JUnit injects a fresh, empty directory here for each test, so the file count in the second
	 * test only sees what that test wrote.
	 */
	@TempDir
	Path cache;

	private TestRepository r;
	/**
	 * Ids of the seeded objects, set by seed(); the csv object's id stays local because no
	 * assertion names it.
	 */
	private int folder, sub, txt, xls;

	/**
	 * Builds the tree Data (under 23) holding Sub, Prices.txt and Raw.csv, with Sheet.xlsx inside
	 * Sub, then returns the facade bound to this repository.
	 */
	private DSLFacade seed() throws Exception {
		r = new TestRepository();
		folder = r.server.addObject(RepositoryServer.INFO, "Folder", "Data", 23, null);
		sub = r.server.addObject(RepositoryServer.INFO, "Folder", "Sub", folder, null);
		txt = r.server.addObject(RepositoryServer.INFO, "Txt", "Prices", folder, null);
		r.server.addFile(txt, "prices", "txt", "a;b".getBytes());
		xls = r.server.addObject(RepositoryServer.INFO, "Excel", "Sheet", sub, null);
		r.server.addFile(xls, "sheet", "xlsx", new byte[] {9, 9});
		int csv = r.server.addObject(RepositoryServer.INFO, "Txt", "Raw", folder, null);
		r.server.addFile(csv, "raw", "csv", "x".getBytes());
		return r.proxy.getDSLFacade();
	}

	/**
	 * A top of 0 returns both matches in the first test while 1 cuts the result to one, so 0 sets
	 * no cap here.
	 */
	private static DocumentFindSpec find(int types, int ancestor, int top) {
		DocumentFindSpec spec = new DocumentFindSpec();
		spec.m_iDTypes = types;
		spec.m_iAncestorId = ancestor;
		spec.m_nSelectTop = top;
		return spec;
	}

	@Test
	public void dataProviderFilesAreReadListedAndFound() throws Exception {
		DSLFacade dsl = seed();

		// With both flags true the blob is returned and a copy written; the second test's call
		// with both false does neither.
		DataProviderFile file = dsl.getDataProviderFile(r.token, new ObjectIdentifier(txt), cache.toString(), true, true);
		assertEquals("Prices", file.getName());
		assertEquals(2097152, file.getType());
		assertEquals("txt", file.getExtension());
		// 3 is the byte length of "a;b".
		assertEquals(3, file.getSize());
		assertEquals("Root Folder/Data", file.getPath());
		// Parent ids run from the top down: 23, then the Data folder.
		assertArrayEquals(new int[] {23, folder}, file.getParentIds());
		assertArrayEquals("a;b".getBytes(), file.getBlob());
		// The cache copy is named from the title plus the extension, Prices.txt, not from the
		// stored file name prices.
		assertArrayEquals("a;b".getBytes(), Files.readAllBytes(cache.resolve("Prices.txt")));

		DataProviderFileList inFolder = dsl.getDataProviderFileList(r.token, new ObjectIdentifier(folder), -1, false);
		// Only Prices is listed: Sheet lives in Sub and is not reached, and Raw, though a direct
		// child, is not returned either.
		assertEquals(1, inFolder.size());
		assertEquals("Prices", inFolder.get(0).getName());

		// 0x200000 equals the 2097152 type reported for Prices, and 0x10 equals the 16 that
		// selects the Excel file below.
		assertEquals(2, dsl.findDPFiles(r.token, find(0x10 | 0x200000, folder, 0)).size());
		assertEquals(1, dsl.findDPFiles(r.token, find(0x10 | 0x200000, folder, 1)).size());

		// a title does not lead the cache copy out of its folder
		int outside = r.server.addObject(RepositoryServer.INFO, "Txt", "../Outside", folder, null);
		r.server.addFile(outside, "outside", "txt", "c".getBytes());
		assertThrows(RepoAccessException.class,
			() -> dsl.getDataProviderFile(r.token, new ObjectIdentifier(outside), cache.resolve("in").toString(), true, false));
		// The target here is cache/in, so "../Outside.txt" would resolve to cache/Outside.txt;
		// that is the path checked.
		assertFalse(Files.exists(cache.resolve("Outside.txt")));
	}

	@Test
	public void kindsFoldersAndMissingFiles() throws Exception {
		DSLFacade dsl = seed();

		// without the blob: no content and nothing written, but size and extension are read
		DataProviderFile file = dsl.getDataProviderFile(r.token, new ObjectIdentifier(r.server.cuidOf(xls)), cache.toString(), false, false);
		assertEquals("xlsx", file.getExtension());
		assertEquals(2, file.getSize());
		assertNull(file.getBlob());
		// The directory is still empty, so the false flags left the disk untouched.
		assertEquals(0, Files.list(cache).count());
		// An unknown id and a folder both give null rather than an exception.
		assertNull(dsl.getDataProviderFile(r.token, new ObjectIdentifier(99999), null, true, false));
		assertNull(dsl.getDataProviderFile(r.token, new ObjectIdentifier(folder), null, true, false));

		// one kind, in the whole repository or in one folder by CUID
		DataProviderFileList excel = dsl.getDataProviderFileList(r.token, null, 16, false);
		assertEquals(1, excel.size());
		assertEquals("Sheet", excel.get(0).getName());
		// Data holds no Excel file directly; Sheet is found only when Sub is named.
		assertEquals(0, dsl.getDataProviderFileList(r.token, new ObjectIdentifier(r.server.cuidOf(folder)), 16, false).size());
		assertEquals(1, dsl.getDataProviderFileList(r.token, new ObjectIdentifier(r.server.cuidOf(sub)), 16, false).size());
		assertEquals(1, dsl.getDataProviderFileList(r.token, null, 2097152, false).size());

		// one type, another ancestor, no type at all
		DataProviderFileList found = dsl.findDPFiles(r.token, find(0x10, 23, 0));
		assertEquals(1, found.size());
		assertEquals("Sheet", found.get(0).getName());
		assertEquals(1, dsl.findDPFiles(r.token, find(0x200000 | 0x10, sub, 0)).size());
		// A type mask of 0 is refused with DSLError rather than answered with an empty list.
		RepoAccessException e = assertThrows(RepoAccessException.class, () -> dsl.findDPFiles(r.token, find(0, folder, 0)));
		assertEquals(RepoAccessErrors.DSLError, e.errorCode());
	}
}
