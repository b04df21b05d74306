/*
 * JPA entity that ties one security user to one person record and converts to and from an account
 * DTO. toDTO flattens the user's login fields and the person into a DTO, and mergeFromDTO writes a
 * DTO back, creating a user if none is attached. Equality, hash and string form use only the user
 * and person, not the generated id.
 */
package com.syrabex.plugin.common.entity;

import com.syrabex.EntityJPA;
import com.syrabex.entity.Person;
import com.syrabex.entity.security.User;
import com.syrabex.module.common.entity.AccountDTO;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(name = Account.ENTITY_NAME)
@Table(name = Account.ENTITY_NAME)
@NamedQuery(name = Account.QUERY_ACCOUNT_BY_USERNAME, query = "select DISTINCT a from " + Account.ENTITY_NAME + " a where a.user.username = ?1")
public class Account extends EntityJPA<Long> {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "COM_ACCOUNT";

    // name of the named query selecting an account by username
    public static final String QUERY_ACCOUNT_BY_USERNAME = "account_by_username";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @OneToOne
    @JoinColumn(unique = true)
    private User user;

    @OneToOne
    @JoinColumn(unique = true)
    private Person person;

    public Account() {

    }

    public Account(User user, Person person) {
        this.user = user;
        this.person = person;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person owner) {
        this.person = owner;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Every user field is read through getUser(), so an account with no user throws
     * NullPointerException here; no account gives null. The password is copied into the DTO
     * as stored.
     */
    public static AccountDTO toDTO(Account account) {
        if (account == null) {
            return null;
        }

        AccountDTO dto = new AccountDTO();
        dto.setId(account.getId());
        dto.setEmail(account.getUser().getEmail());
        dto.setPassword(account.getUser().getPassword());
        dto.setPerson(account.getPerson());
        dto.setUsername(account.getUser().getUsername());
        dto.setCreationDate(account.getUser().getCreationDate());
        dto.setLastLogin(account.getUser().getLastLogin());
        dto.setEnabled(account.getUser().isEnabled());

        return dto;

    }

    /**
     * A null dto throws NullPointerException. The id, creation date and last login are not copied
     * back from the DTO.
     */
    public void mergeFromDTO(AccountDTO dto) {

        if (getPerson() == null) {
            setPerson(dto.getPerson());
        } else {
            // The email goes to the person attached before the swap on the next line, so the DTO's
            // person is attached without that email.
            getPerson().setEmail(dto.getEmail());
            setPerson(dto.getPerson());
        }

        if (getUser() == null) {
            // Gives the setters below a target; a new user gets no creation date or last login
            // here.
            setUser(new User());
        }

        getUser().setUsername(dto.getUsername());
        getUser().setPassword(dto.getPassword());
        getUser().setEmail(dto.getEmail());
        getUser().setEnabled(dto.isEnabled());

    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Account)) {
            return false;
        }
        Account rhs = (Account) obj;
        // The id is ignored, so two unsaved accounts with the same user and person compare equal.
        return new EqualsBuilder().
                        append(user, rhs.user).
                        append(person, rhs.person).
                        isEquals();
    }

    @Override
    public int hashCode() {

        HashCodeBuilder hash = new HashCodeBuilder();
        // Uses the same two fields as equals, so equal accounts always share a hash code.
        hash.append(getUser()).
                        append(getPerson());

        return hash.toHashCode();

    }

    @Override
    public String toString() {
        // Prints the user and person through their own toString, not the id.
        return new ToStringBuilder(this).
                        append(user).
                        append(person).
                        toString();
    }

}
