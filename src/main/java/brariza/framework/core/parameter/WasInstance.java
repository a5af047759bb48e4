/*
 * Describes one application server instance as a bean of string properties: its kind and role
 * codes, its address, its naming-context settings and a substitute instance id. equals and
 * hashCode depend only on wasInstanceId. Two objects with the same id are therefore equal even
 * when every other field differs, and they collapse into one entry in a set or as a map key.
 * Changing wasInstanceId while an object sits in a hash-based collection leaves it filed under its
 * old hash.
 */
package brariza.framework.core.parameter;

import java.io.Serializable;

/**
 * WAS 인스턴스 정보. id가 같으면 같은 인스턴스이다.
 */
public class WasInstance implements Serializable {

	private static final long serialVersionUID = 6203772127406329017L;

	/**
	 * The only field read by equals and hashCode. It may be null, and two null ids count as equal.
	 */
	private String wasInstanceId;
	private String wasInstanceName;
	private String instanceKindXd;
	private String instanceRoleXd;
	private String wasKindXd;
	private String serverIpAddress;
	/**
	 * The port is kept as a string, so no numeric range is checked.
	 */
	private String serverPortNo;
	private String namingContextFactoryClass;
	private String namingContextUrl;
	private String namingContextPrincipal;
	private String namingContextCredential;
	/**
	 * Holds another instance's id; nothing here checks that it names a known instance.
	 */
	private String substituteInstanceId;

	public String getWasInstanceId() { return wasInstanceId; }
	public void setWasInstanceId(String wasInstanceId) { this.wasInstanceId = wasInstanceId; }
	public String getWasInstanceName() { return wasInstanceName; }
	public void setWasInstanceName(String wasInstanceName) { this.wasInstanceName = wasInstanceName; }
	public String getInstanceKindXd() { return instanceKindXd; }
	public void setInstanceKindXd(String instanceKindXd) { this.instanceKindXd = instanceKindXd; }
	public String getInstanceRoleXd() { return instanceRoleXd; }
	public void setInstanceRoleXd(String instanceRoleXd) { this.instanceRoleXd = instanceRoleXd; }
	public String getWasKindXd() { return wasKindXd; }
	public void setWasKindXd(String wasKindXd) { this.wasKindXd = wasKindXd; }
	public String getServerIpAddress() { return serverIpAddress; }
	public void setServerIpAddress(String serverIpAddress) { this.serverIpAddress = serverIpAddress; }
	public String getServerPortNo() { return serverPortNo; }
	public void setServerPortNo(String serverPortNo) { this.serverPortNo = serverPortNo; }
	public String getNamingContextFactoryClass() { return namingContextFactoryClass; }
	public void setNamingContextFactoryClass(String namingContextFactoryClass) { this.namingContextFactoryClass = namingContextFactoryClass; }
	public String getNamingContextUrl() { return namingContextUrl; }
	public void setNamingContextUrl(String namingContextUrl) { this.namingContextUrl = namingContextUrl; }
	public String getNamingContextPrincipal() { return namingContextPrincipal; }
	public void setNamingContextPrincipal(String namingContextPrincipal) { this.namingContextPrincipal = namingContextPrincipal; }
	public String getNamingContextCredential() { return namingContextCredential; }
	public void setNamingContextCredential(String namingContextCredential) { this.namingContextCredential = namingContextCredential; }
	public String getSubstituteInstanceId() { return substituteInstanceId; }
	public void setSubstituteInstanceId(String substituteInstanceId) { this.substituteInstanceId = substituteInstanceId; }

	public int hashCode() {
		// A null id hashes to 0, which stays consistent with equals treating two null ids as
		// equal.
		return wasInstanceId == null ? 0 : wasInstanceId.hashCode();
	}

	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) returns false. Subclass instances are
		// compared by id as well.
		if (!(obj instanceof WasInstance))
			return false;
		String otherId = ((WasInstance) obj).wasInstanceId;
		// Example: two objects whose ids are both "A" are equal whatever their names or addresses,
		// while ids null and "A" are not equal.
		return wasInstanceId == null ? otherId == null : wasInstanceId.equals(otherId);
	}
}
