// Stand-in for the PLM client's shell that opens datasets in their applications.
package com.teamcenter.rac.kernel;

public class AEShell {
}
